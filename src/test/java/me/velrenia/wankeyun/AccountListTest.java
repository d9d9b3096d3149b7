/*
 * Drives the account list screen end to end under Robolectric against the StubServer. Each test
 * opens MainActivity and waits for CenterFragment, then adds accounts through the login screen,
 * pulls to refresh, picks more-menu items or clicks rows. It reads the rendered rows and header
 * back as pipe-joined strings. Robolectric only records service starts and activity results, so
 * runService builds or reuses a controller for each start intent, and login results are handed to
 * MainActivity by hand. Every controller created is kept in screens or services so closeScreens
 * can tear it down.
 */
package me.velrenia.wankeyun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeSet;

import me.velrenia.wankeyun.dao.AccountDao;
import me.velrenia.wankeyun.dao.ApiCacheDao;
import me.velrenia.wankeyun.entity.model.AccountModel;
import me.velrenia.wankeyun.service.BatchLoginService;
import me.velrenia.wankeyun.service.DataLoadService;
import me.velrenia.wankeyun.service.loader.AccountInfoLoader;
import me.velrenia.wankeyun.ui.activity.AddAccountActivity;
import me.velrenia.wankeyun.ui.activity.MainActivity;
import me.velrenia.wankeyun.ui.activity.ResultActivity;
import me.velrenia.wankeyun.ui.fragment.bottom.CenterFragment;
import me.velrenia.wankeyun.util.AppUtil;
import me.velrenia.wankeyun.util.DateUtils;
import me.velrenia.wankeyun.widget.CircleProgressDialog;

/** Tall screen, so that the header and a few rows are laid out together. */
@Config(qualifiers = "h1200dp")
public class AccountListTest extends AppTestBase {
    /**
     * Shown masked in rows as 138****8000: the first three and last four digits are kept.
     */
    private static final String PHONE = "13800138000";
    /**
     * Unlike the phone number, this name appears unmasked in its row.
     */
    private static final String MAIL = "miner@example.com";

    /**
     * Every activity controller open() builds, in opening order; closeScreens pauses, stops and
     * destroys each one.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();
    /**
     * At most one controller per service class; runService reuses it for later starts unless it
     * has stopped itself.
     */
    private final Map<Class<?>, ServiceController<?>> services = new HashMap<>();
    /**
     * Set by openAccounts; the helpers read rows, header and popup from center's view.
     */
    private MainActivity main;
    private CenterFragment center;

    /**
     * JUnit runs this before AppTestBase.stopServer, so services and screens are torn down while
     * the server still answers.
     */
    @After
    public void closeScreens() throws Exception {
        // runs what the last clicks posted (ButterKnife re-enables clicks this way)
        runUntil(() -> true);
        for (ServiceController<?> service : services.values()) {
            service.destroy();
        }
        for (ActivityController<?> screen : screens) {
            screen.pause().stop().destroy();
        }
    }

    /**
     * A successful login stores the server's session id and the salted MD5 of the typed password
     * rather than the password itself, and the follow-up load fills row 0 from the server's first
     * user.
     */
    @Test
    public void addAccountStoresItAndTheLoadShowsItsRow() throws Exception {
        openAccounts();
        addAccount(PHONE, "wk123456");
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        AccountModel stored = AccountDao.getInstance().findByUserName(PHONE);
        assertEquals(user(0).get("sessionid").getAsString(), stored.getSessionid());
        assertEquals(AppUtil.saltedMd5("wk123456"), stored.getPwd());
        assertEquals("客厅玩客云|138****8000|1.23|12.5", row(0));
    }

    @Test
    public void pullToRefreshLoadsRowsAndTotals() throws Exception {
        openAccounts();
        addAccount(PHONE, "wk123456");
        addAccount(MAIL, "linkpass8");
        // The renamed device only shows after the pull's load, which the wait below holds out for.
        device(0).addProperty("device_name", "阳台玩客云");

        pull();
        runService(DataLoadService.class);
        runUntil(() -> "阳台玩客云|138****8000|1.23|12.5".equals(row(0)));
        assertEquals("阳台玩客云|138****8000|1.23|12.5", row(0));
        assertEquals("办公室玩客云|miner@example.com|0.0|3.75", row(1));
        // The header sums both rows: yesterday 1.23 + 0.0 = 1.23, balance 12.5 + 3.75 = 16.25,
        // with 2 accounts, 2 online and 0 offline.
        assertEquals("1.23|可提币 16.25|2|2|0", header());
    }

    @Test
    public void rejectedSessionShowsReloginRowAndReloginBringsItBack() throws Exception {
        openAccounts();
        addAccount(PHONE, "wk123456");
        // With the server's session id changed, the stored one is rejected on the next load.
        user(0).addProperty("sessionid", "expired");

        pull();
        runService(DataLoadService.class);
        runUntil(() -> rows() == 1 && relogin(0) != null);
        assertEquals(PHONE + " 登陆过期，点击重新登陆", relogin(0));
        // The rejected account counts as offline (1 account, 0 online, 1 offline), and nothing is
        // summed from it.
        assertEquals("0.0|可提币 0.0|1|0|1", header());

        // Clicking the relogin row opens the login screen prefilled with the user name and the
        // stored salted hash as password; logging in again stores the server's current session id.
        item(0).performClick();
        Intent login = shadowOf(main).getNextStartedActivity();
        AddAccountActivity add = open(AddAccountActivity.class, login);
        assertEquals(PHONE, text(add.getWindow().getDecorView(), R.id.et_account));
        assertEquals(AppUtil.saltedMd5("wk123456"), text(add.getWindow().getDecorView(), R.id.et_pwd));
        finishLogin(add, login);
        assertEquals("客厅玩客云|138****8000|1.23|12.5", row(0));
        assertEquals(user(0).get("sessionid").getAsString(), AccountDao.getInstance().findByUserName(PHONE).getSessionid());
    }

    @Test
    public void batchImportCountsOutcomesAndListsThem() throws Exception {
        openAccounts();
        menu("批量导入账号");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.et_batch_import)).setText(PHONE + "=wk123456\n" + MAIL + "=linkpass8\n13900139000=nothere1\n");
        confirm(dialog);
        assertFalse(dialog.isShowing());

        runService(BatchLoginService.class);
        runUntil(() -> ShadowDialog.getLatestDialog() != dialog && ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog end = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("批量登陆完成，成功2个，失败1个，是否查看登陆日志？", text(end.getWindow().getDecorView(), android.R.id.message));
        // Only the two successful logins are stored.
        assertEquals(2, AccountDao.getInstance().count());

        confirm(end);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(1, next.getIntExtra("type", 0));
        ResultActivity result = open(ResultActivity.class, next);
        RecyclerView list = result.findViewById(R.id.rv_result);
        runUntil(() -> list.getChildCount() == 3);
        // Rows are compared as a sorted set, so the order in which the logins finish does not
        // matter.
        Set<String> shown = new TreeSet<>();
        for (int i = 0; i < 3; i++) {
            View item = list.getChildAt(i);
            shown.add(text(item, R.id.tv_result_account) + "|" + text(item, R.id.tv_result_status) + "|" + text(item, R.id.tv_result_msg));
        }
        assertEquals(new TreeSet<>(Arrays.asList(PHONE + "|成功|登录成功", MAIL + "|成功|登录成功",
                "13900139000|失败(-1)|账号或密码错误")), shown);
    }

    @Test
    public void longPressDeletesAccountAndItsCache() throws Exception {
        openAccounts();
        addAccount(PHONE, "wk123456");
        // Adding an account leaves a cached /listPeer answer under its name, and the delete must
        // remove it too.
        assertTrue(ApiCacheDao.getInstance().findByUserKey(PHONE, "/listPeer") != null);

        item(0).performLongClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("是否删除当前账号", text(dialog.getWindow().getDecorView(), android.R.id.message));
        confirm(dialog);
        assertEquals(0, rows());
        assertNull(AccountDao.getInstance().findByUserName(PHONE));
        assertNull(ApiCacheDao.getInstance().findByUserKey(PHONE, "/listPeer"));
        // With the only account gone, every header figure drops back to zero.
        assertEquals("0.0|可提币 0.0|0|0|0", header());
    }

    // ---------------------------------------------------------------- faults

    @Test
    public void loginRefusesEmptyFieldsAndShowsServerAndNetworkErrors() throws Exception {
        openAccounts();
        center.getView().findViewById(R.id.fab).performClick();
        AddAccountActivity add = open(AddAccountActivity.class, shadowOf(main).getNextStartedActivity());
        add.findViewById(R.id.btn_login).performClick();
        // Validation runs in order: an empty account is reported first, then an empty password.
        assertEquals("账号不能为空！", ShadowToast.getTextOfLatestToast());
        ((TextView) add.findViewById(R.id.et_account)).setText(PHONE);
        add.findViewById(R.id.btn_login).performClick();
        assertEquals("密码不能为空！", ShadowToast.getTextOfLatestToast());

        ((TextView) add.findViewById(R.id.et_pwd)).setText("wk654321");
        add.findViewById(R.id.btn_login).performClick();
        // A wrong password reaches the server and its message is toasted; with the server stopped,
        // the same click toasts a network error instead.
        runUntil(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        server.stop();
        add.findViewById(R.id.btn_login).performClick();
        runUntil(() -> "网络错误".equals(ShadowToast.getTextOfLatestToast()));
        // Neither failure finishes the screen or stores an account.
        assertFalse(add.isFinishing());
        assertEquals(0, AccountDao.getInstance().count());
    }

    @Test
    public void secondStartWhileLoadingIsRefusedAndForceRefreshSkipsTheCache() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        // today's cache serves only from 03:00 on: a zone where it is midday now keeps the test off the clock
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", 12 - System.currentTimeMillis() / 3600000 % 24)));
        try {
            openAccounts();
            addAccount(PHONE, "wk123456");
            // Changed on the server after the first load cached the old values, so only a load
            // that skips the cache can show them.
            user(0).addProperty("yes_wkb", 2.5);
            user(0).addProperty("balance", 20);
            center.getView().findViewById(R.id.fab).performClick();
            Intent login = shadowOf(main).getNextStartedActivity();
            AddAccountActivity add = open(AddAccountActivity.class, login);
            ((TextView) add.findViewById(R.id.et_account)).setText(MAIL);
            ((TextView) add.findViewById(R.id.et_pwd)).setText("linkpass8");
            add.findViewById(R.id.btn_login).performClick();
            runUntil(add::isFinishing);

            // the login's result arrives while the pull's load runs (the stand-in holds its answers)
            synchronized (server) {
                pull();
                runService(DataLoadService.class);
                // Delivering the login result asks MainActivity for another load while the first
                // one is held, so the second start reaches the running service and is refused with
                // a toast.
                shadowOf(main).receiveResult(login, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
                runService(DataLoadService.class);
                assertEquals("正在刷新，无需再次操作！", ShadowToast.getTextOfLatestToast());
            }
            runUntil(() -> "办公室玩客云|miner@example.com|0.0|3.75".equals(row(1)));
            // Once released, the phone's row still shows the cached 1.23 and 12.5, not the
            // server's new 2.5 and 20.
            assertEquals("客厅玩客云|138****8000|1.23|12.5", row(0));

            menu("强制刷新");
            confirm(ShadowDialog.getLatestDialog());
            runService(DataLoadService.class);
            // Only the forced load shows the edited values; the balance 20 is printed as 20.0.
            runUntil(() -> "客厅玩客云|138****8000|2.5|20.0".equals(row(0)));
        } finally {
            // Restored so the shifted zone does not leak into other tests.
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void pullWithServerDownEndsTheLoadAndKeepsTheRows() throws Exception {
        openAccounts();
        addAccount(PHONE, "wk123456");
        server.stop();

        pull();
        runService(DataLoadService.class);
        // The load still ends by stopping itself although every request failed, and the rows keep
        // the values from the load done when adding.
        runUntil(() -> shadowOf(services.get(DataLoadService.class).get()).isStoppedBySelf());
        assertEquals("客厅玩客云|138****8000|1.23|12.5", row(0));
        assertEquals("1.23|可提币 12.5|1|1|0", header());
    }

    @Test
    public void accountWithoutDeviceShowsEmptyRowAndClickSaysNoDevice() throws Exception {
        openAccounts();
        addAccount("13900139000", "abc12345");
        // With no device, the name is empty and the amounts are zero; 13900139000 is masked as
        // 139****9000.
        assertEquals("|139****9000|0.0|0.0", row(0));
        item(0).performClick();
        assertEquals("未绑定设备13900139000", ShadowToast.getTextOfLatestToast());
        // No screen is started for such a row.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void batchImportRefusesEmptyTextEndsOnNoAccountsAndCountsAnErrorPage() throws Exception {
        openAccounts();
        menu("批量导入账号");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm(dialog);
        // An empty text is refused before anything starts: the dialog stays open and no service is
        // requested.
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertNull(shadowOf(main).getNextStartedService());

        // a text with no account line ends at once, without a spinner left open
        ((TextView) dialog.findViewById(R.id.et_batch_import)).setText("# 账号=密码\n");
        confirm(dialog);
        assertEquals("没有要导入的账户!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedService());
        assertFalse(spinnerShown());

        // The login path now answers with an HTML page, and the batch must count it as one failure
        // rather than stall.
        server.servePage("/user/login", "<html>502 Bad Gateway</html>");
        menu("批量导入账号");
        AlertDialog again = (AlertDialog) ShadowDialog.getLatestDialog();
        ((TextView) again.findViewById(R.id.et_batch_import)).setText(PHONE + "=wk123456\n");
        confirm(again);
        runService(BatchLoginService.class);
        // First wait for the service's self-stop, then for a result AlertDialog other than the
        // input dialog.
        runUntil(() -> shadowOf(services.get(BatchLoginService.class).get()).isStoppedBySelf());
        runUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog() != again);
        assertEquals("批量登陆完成，成功0个，失败1个，是否查看登陆日志？",
                text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), android.R.id.message));
        assertFalse(spinnerShown());
    }

    /**
     * True while any CircleProgressDialog among the dialogs shown so far is still on screen; used
     * to check that an import never ends with its spinner left open.
     */
    private static boolean spinnerShown() {
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown instanceof CircleProgressDialog && shown.isShowing()) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void errorPagesForBalanceAndIncomeStillEndTheLoad() throws Exception {
        openAccounts();
        addAccount(PHONE, "wk123456");
        // Balance info gets an HTML page and user info an empty body; the forced load must still
        // reach its self-stop and leave the row as it was.
        server.servePage("/wkb/account-info", "<html>502 Bad Gateway</html>");
        server.servePage("/activate/userinfo", "");

        menu("强制刷新");
        confirm(ShadowDialog.getLatestDialog());
        runService(DataLoadService.class);
        runUntil(() -> shadowOf(services.get(DataLoadService.class).get()).isStoppedBySelf());
        assertEquals("客厅玩客云|138****8000|1.23|12.5", row(0));
    }

    @Test
    public void infoLoaderCountsAnAccountWithoutDeviceAndEnds() throws Exception {
        AccountInfoLoader loader = new AccountInfoLoader();
        // The loader runs as a thread: with one queued model that has no device, it must end
        // within 5 s.
        loader.begin(1, true);
        loader.enqueue(new AccountModel());
        loader.start();
        loader.join(5000);
        // Read before stopLoading, so the stop cannot make the test pass.
        boolean ended = !loader.isAlive();
        loader.stopLoading();
        assertTrue(ended);
    }

    @Test
    public void shortUserNameIsShownUnmasked() throws Exception {
        // Saved straight to the database before the screen opens, so the first load lists it; a
        // five-character name is shown as is.
        new AccountModel("20480399", "10086", "86", "1", 0, "", "").save();
        openAccounts();
        assertEquals("|10086|0.0|0.0", row(0));
    }

    @Test
    public void cacheDayIsTheWholeDate() {
        Calendar day = Calendar.getInstance();
        // Noon, so one hour later is still the same day, while the month and year changes below
        // differ in one field only.
        day.set(2026, Calendar.MARCH, 15, 12, 0);
        long march15 = day.getTimeInMillis();
        day.set(Calendar.MONTH, Calendar.APRIL);
        assertFalse(DateUtils.isSameDay(march15, day.getTimeInMillis()));
        day.set(2025, Calendar.MARCH, 15);
        assertFalse(DateUtils.isSameDay(march15, day.getTimeInMillis()));
        assertTrue(DateUtils.isSameDay(march15, march15 + 3600000));
    }

    // ---------------------------------------------------------------- helpers

    private void openAccounts() throws Exception {
        main = open(MainActivity.class, null);
        // Waits until StartTest.visible reports a CenterFragment before the helpers use it.
        runUntil(() -> StartTest.visible(main) instanceof CenterFragment);
        center = (CenterFragment) StartTest.visible(main);
    }

    /** Adds an account through the add button and the login screen, and runs the load that follows. */
    private void addAccount(String name, String pwd) throws Exception {
        center.getView().findViewById(R.id.fab).performClick();
        // Robolectric records the start instead of launching, so the login screen is built from
        // that intent.
        Intent login = shadowOf(main).getNextStartedActivity();
        AddAccountActivity add = open(AddAccountActivity.class, login);
        ((TextView) add.findViewById(R.id.et_account)).setText(name);
        ((TextView) add.findViewById(R.id.et_pwd)).setText(pwd);
        finishLogin(add, login);
    }

    private void finishLogin(AddAccountActivity add, Intent login) throws Exception {
        add.findViewById(R.id.btn_login).performClick();
        runUntil(add::isFinishing);
        // Robolectric does not deliver results on its own; handing the login's result to
        // MainActivity is what makes it request DataLoadService.
        shadowOf(main).receiveResult(login, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        runService(DataLoadService.class);
        // Returns only once the load has stopped itself, so the rows are final.
        runUntil(() -> shadowOf(services.get(DataLoadService.class).get()).isStoppedBySelf());
    }

    /** Starts the service the app asked for, as the system does: a running one gets the command. */
    @SuppressWarnings("unchecked")
    private <T extends Service> void runService(Class<T> type) {
        // Consumes the next recorded start intent and fails if it names another service.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ServiceController<T> running = (ServiceController<T>) services.get(type);
        // A service that stopped itself is gone, as on a device, so the next start builds a fresh
        // one; a running one gets onStartCommand again, as when a second load is requested
        // mid-load.
        if (running != null && shadowOf(running.get()).isStoppedBySelf()) {
            running.destroy();
            running = null;
        }
        if (running == null) {
            running = Robolectric.buildService(type, intent).create();
            services.put(type, running);
        }
        // Every start passes flags 0 and start id 1.
        running.withIntent(intent).startCommand(0, 1);
    }

    /** Clicks the dialog's positive button; the dialog runs its listener through the main looper. */
    private static void confirm(Dialog dialog) throws Exception {
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        runUntil(() -> true);
    }

    /** Drags the list down as a finger does. */
    private void pull() throws Exception {
        View frame = center.getView().findViewById(R.id.refresh_layout);
        // All events share one timestamp: down at y 100, then 80 moves of 10 px to y 900, then up
        // there, an 800 px drag.
        long t = SystemClock.uptimeMillis();
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        for (int y = 110; y <= 900; y += 10) {
            frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 900, 0));
        // Lets the refresh header finish scrolling, since runUntil moves the clock along.
        runUntil(() -> true);
    }

    /** Clicks the item of the more-menu popup that has the given title. */
    private void menu(String title) throws Exception {
        center.getView().findViewById(R.id.iv_more_menu).performClick();
        // The popup is found as the application's latest PopupWindow, and its content view is the
        // ListView of titles.
        View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ListView items = (ListView) content;
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (title.equals(items.getAdapter().getItem(i).toString())) {
                // Clicks with a null view, and with position and id both i.
                items.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no menu item " + title);
    }

    private JsonObject user(int i) {
        // The server's JSON state: tests edit these objects, and later loads show the edits.
        return server.state().getAsJsonArray("users").get(i).getAsJsonObject();
    }

    private JsonObject device(int i) {
        return user(i).getAsJsonArray("devices").get(0).getAsJsonObject();
    }

    private RecyclerView list() {
        return center.getView().findViewById(R.id.recycler_view);
    }

    private int rows() {
        // Adapter position 0 is not an account, so one is subtracted; item() adds it back.
        return list().getAdapter().getItemCount() - 1;
    }

    private View item(int row) {
        // Returns null when that position is not laid out, which row() and relogin() pass on as
        // null.
        return list().getLayoutManager().findViewByPosition(row + 1);
    }

    /** Device name, phone, yesterday's income and balance of a row, or null if not shown. */
    private String row(int row) {
        View item = item(row);
        // A row whose content block is hidden, as in the relogin row, reads as null.
        return item == null || item.findViewById(R.id.ll_content).getVisibility() != View.VISIBLE ? null
                : text(item, R.id.tv_device_name) + "|" + text(item, R.id.tv_phone) + "|"
                + text(item, R.id.tv_yst_income) + "|" + text(item, R.id.tv_balance);
    }

    private String relogin(int row) {
        View item = item(row);
        // The reverse of row(): only the relogin message's text, or null while it is hidden.
        return item == null || item.findViewById(R.id.tv_msg).getVisibility() != View.VISIBLE ? null : text(item, R.id.tv_msg);
    }

    /** Yesterday's total, balance, accounts, online and offline of the header. */
    private String header() {
        View root = center.getView();
        return text(root, R.id.tv_yes_wkb_total) + "|" + text(root, R.id.tv_balance_total) + "|"
                + text(root, R.id.tv_account_total_num) + "|" + text(root, R.id.tv_account_online_num) + "|"
                + text(root, R.id.tv_account_offline_num);
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() takes the screen through create, start and resume before it is returned.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        screens.add(controller);
        return controller.get();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
