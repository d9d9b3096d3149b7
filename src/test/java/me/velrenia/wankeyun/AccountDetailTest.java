/*
 * Robolectric tests of the account detail screen, run against the server kept by AppTestBase; the
 * tests read and edit its JSON state and can replace its pages or stop it. Shared static helpers
 * add an account through the real login screen, replay the activity results and started services
 * that Robolectric only records, open the detail screen from the account list, and read what is
 * shown by walking the view tree. Each test then performs one action and checks the toast or
 * dialog, the server's state and the stored DAO records.
 */
package me.velrenia.wankeyun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigInteger;

import me.velrenia.wankeyun.dao.AccountDao;
import me.velrenia.wankeyun.dao.WeekDrawCoinDao;
import me.velrenia.wankeyun.service.DataLoadService;
import me.velrenia.wankeyun.ui.activity.AccountDetailActivity;
import me.velrenia.wankeyun.ui.activity.AddAccountActivity;
import me.velrenia.wankeyun.ui.activity.MainActivity;

public class AccountDetailTest extends AppTestBase {
    /**
     * Also the key for the AccountDao and WeekDrawCoinDao lookups below.
     */
    static final String PHONE = "13800138000";

    /** The main screen, opened on its account tab. */
    static MainActivity openMain() throws Exception {
        // setup() runs create, start, resume and makes the activity visible, but the account tab's
        // list appears only later, hence the wait.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idleUntil(() -> main.findViewById(R.id.recycler_view) != null);
        return main;
    }

    /** Adds an account with the account tab's button and lets the tab load it, as after a login. */
    static void addAccount(MainActivity main, String user, String pwd) throws Exception {
        main.findViewById(R.id.fab).performClick();
        // Robolectric only records the started activity, so the test builds AddAccountActivity
        // itself from the same intent.
        Intent add = shadowOf(main).getNextStartedActivityForResult().intent;
        AddAccountActivity login = Robolectric.buildActivity(AddAccountActivity.class, add).setup().get();
        ((EditText) login.findViewById(R.id.et_account)).setText(user);
        ((EditText) login.findViewById(R.id.et_pwd)).setText(pwd);
        login.findViewById(R.id.btn_login).performClick();
        idleUntil(login::isFinishing);
        // Replays the login screen's result into the main screen, as the system would on return.
        shadowOf(main).receiveResult(add, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        // The main screen reacts to the result by starting DataLoadService, which runService
        // expects to be the next started service.
        runService(DataLoadService.class);
    }

    /** Runs the service the app last asked to start, until it stops itself. */
    static <T extends Service> T runService(Class<T> type) throws Exception {
        // Takes and removes the next recorded start request, so requests must be consumed in the
        // order the app made them.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Robolectric does not run services by itself, so the service is created here and given
        // its start command with flags 0 and start id 1.
        T service = Robolectric.buildService(type, intent).create().startCommand(0, 1).get();
        // Returns only once the service has called stopSelf, so its work has ended.
        idleUntil(() -> shadowOf(service).isStoppedBySelf());
        return service;
    }

    /** Clicks the account row at position on the account tab and returns the screen it asked for. */
    static ShadowActivity.IntentForResult clickAccount(MainActivity main, int position) throws Exception {
        RecyclerView list = main.findViewById(R.id.recycler_view);
        // position 0 of the list is its summary header
        list.scrollToPosition(position + 1);
        // findViewHolderForAdapterPosition returns null until the row has been laid out after the
        // scroll.
        idleUntil(() -> list.findViewHolderForAdapterPosition(position + 1) != null);
        list.findViewHolderForAdapterPosition(position + 1).itemView.performClick();
        // The row click starts the detail screen for a result, and this returns that recorded
        // request.
        return shadowOf(main).getNextStartedActivityForResult();
    }

    static AccountDetailActivity openDetail(ShadowActivity.IntentForResult started) {
        assertEquals(AccountDetailActivity.class.getName(), started.intent.getComponent().getClassName());
        return Robolectric.buildActivity(AccountDetailActivity.class, started.intent).setup().get();
    }

    /** All texts shown under the view, "|"-separated. */
    static String texts(View view) {
        // A TextView ends the walk with its text and a separator whatever its own visibility; only
        // hidden groups drop their children. For example, a row with the texts A and B gives A|B|,
        // so assertions can check a label followed by its value.
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "|";
        }
        StringBuilder builder = new StringBuilder();
        if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                builder.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return builder.toString();
    }

    /** A user of the stand-in, by its place in data.json. */
    static JsonObject user(AppTestBase test, int index) {
        // Returns the live JSON object held in the server state, so the tests edit it to change
        // what the server answers later.
        return test.server.state().getAsJsonArray("users").get(index).getAsJsonObject();
    }

    static JsonObject firstDevice(AppTestBase test) {
        return user(test, 0).getAsJsonArray("devices").get(0).getAsJsonObject();
    }

    /** The account tab with 13800138000 added, and its detail screen opened and shown. */
    static AccountDetailActivity openFirstAccount(MainActivity main) throws Exception {
        addAccount(main, PHONE, "wk123456");
        AccountDetailActivity detail = openDetail(clickAccount(main, 0));
        // The disk total label appears only after the device info has loaded.
        idleUntil(() -> texts(detail.findViewById(R.id.ll_content)).contains("磁盘总空间"));
        return detail;
    }

    /** The dialog shown last, after checking its message. */
    static AlertDialog dialog(String message) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // null skips the message check; the input dialogs use this.
        if (message != null) {
            assertEquals(message, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        }
        return dialog;
    }

    /** Clicks the dialog's positive button and lets its click run. */
    static void confirm(AlertDialog dialog) throws Exception {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waiting for the dismissal makes sure the button's handler has run before the test checks
        // results.
        idleUntil(() -> !dialog.isShowing());
    }

    /** Types text into the input dialog shown last and confirms it. */
    static void enter(String text) throws Exception {
        AlertDialog dialog = dialog(null);
        ((EditText) dialog.findViewById(R.id.edit_text)).setText(text);
        confirm(dialog);
    }

    @Test
    public void deviceInfoFromCacheRefreshAndDisks() throws Exception {
        MainActivity main = openMain();
        addAccount(main, PHONE, "wk123456");
        // renamed on the stand-in after the load: the screen first shows the stored list
        firstDevice(this).addProperty("device_name", "阳台");
        AccountDetailActivity detail = openDetail(clickAccount(main, 0));
        View content = detail.findViewById(R.id.ll_content);
        idleUntil(() -> texts(content).contains("磁盘总空间"));
        String shown = texts(content);
        // Label and value texts sit side by side, so each pair is checked as one run of the joined
        // text.
        assertTrue(shown, shown.contains("设备名|客厅玩客云|SN码|OCP2018A0071234|"));
        assertTrue(shown, shown.contains("局域网IP|192.168.1.23|MAC地址|00:22:6D:2E:75:AB|"));
        assertTrue(shown, shown.contains("磁盘总空间|1.36TB|可用空间|963.51GB|"));

        // what the swipe layout calls when pulled
        detail.onRefresh();
        // The refresh reads the server again, so the renamed device now shows.
        idleUntil(() -> texts(content).contains("设备名|阳台|"));
    }

    @Test
    public void renameStripsCharactersSendsStoresAndShows() throws Exception {
        AccountDetailActivity detail = openFirstAccount(openMain());
        View content = detail.findViewById(R.id.ll_content);
        ((View) content.findViewById(R.id.tv_0_0_title).getParent().getParent()).performClick();
        // The dialog opened by clicking the name row, the title's grandparent, starts with the
        // stored name.
        EditText input = dialog(null).findViewById(R.id.edit_text);
        assertEquals("客厅玩客云", input.getText().toString());
        input.setText("阳台 box-2!");
        // setText already yields the stripped text, so the field itself filters out the space,
        // dash and exclamation mark before any confirm.
        assertEquals("阳台box2", input.getText().toString());
        confirm(dialog(null));
        idleUntil(() -> texts(content).contains("设备名|阳台box2|"));
        assertEquals("阳台box2", firstDevice(this).get("device_name").getAsString());
        assertEquals("阳台box2", AccountDao.getInstance().findByUserName(PHONE).getDeviceName());
    }

    @Test
    public void rebootResetAndEjectAskThenShowTheAnswer() throws Exception {
        AccountDetailActivity detail = openFirstAccount(openMain());
        // The four arrays are parallel: row i asks question i, shows answer i and must record
        // command i, all for the same device id.
        int[] rows = {R.id.ll_restart_device, R.id.ll_reset_device, R.id.ll_eject_disk};
        String[] questions = {"是否要重启设备？", "是否要重置设备？", "是否要安全弹出硬盘？"};
        String[] answers = {"重启命令发送成功", "重置设备命令发送成功", "推出磁盘命令发送成功"};
        String[] commands = {"deviceReboot", "deviceReset", "umountUSBDisk"};
        for (int i = 0; i < rows.length; i++) {
            detail.findViewById(rows[i]).performClick();
            confirm(dialog(questions[i]));
            final String answer = answers[i];
            idleUntil(() -> answer.equals(ShadowToast.getTextOfLatestToast()));
            // The server appends each command it receives, so entry i belongs to the i-th row
            // clicked.
            JsonObject command = server.state().getAsJsonArray("commands").get(i).getAsJsonObject();
            assertEquals(commands[i], command.get("command").getAsString());
            assertEquals("7f3c2a9e51d84b06", command.get("deviceid").getAsString());
        }
    }

    @Test
    public void unbindClosesWithResult2AndRemoveWithResult1() throws Exception {
        MainActivity main = openMain();
        addAccount(main, PHONE, "wk123456");
        // A second account, kept for the removal half of the test.
        addAccount(main, "miner@example.com", "linkpass8");

        ShadowActivity.IntentForResult started = clickAccount(main, 0);
        AccountDetailActivity detail = openDetail(started);
        detail.findViewById(R.id.ll_unbind_device).performClick();
        confirm(dialog("是否要解绑设备？"));
        idleUntil(detail::isFinishing);
        assertEquals("解绑成功", ShadowToast.getTextOfLatestToast());
        // Result code 2 is the one the main screen answers with a reload, and the server's first
        // user now has one device left.
        assertEquals(2, shadowOf(detail).getResultCode());
        assertEquals(1, user(this, 0).getAsJsonArray("devices").size());
        // the account tab reloads and shows the account's remaining device
        shadowOf(main).receiveResult(started.intent, 2, null);
        // Waits until the main screen has asked for the reload service.
        runUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
        Intent load = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(DataLoadService.class.getName(), load.getComponent().getClassName());
        // Started by hand as in runService; the wait below also needs the remaining device's name
        // to show in the list.
        DataLoadService service = Robolectric.buildService(DataLoadService.class, load).create().startCommand(0, 1).get();
        runUntil(() -> shadowOf(service).isStoppedBySelf() && texts(main.findViewById(R.id.recycler_view)).contains("书房玩客云"));
        // until the refresh header has closed
        long closed = SystemClock.uptimeMillis() + 3000;
        runUntil(() -> SystemClock.uptimeMillis() > closed);

        // Position 1 is the second account's row, below the header.
        started = clickAccount(main, 1);
        detail = openDetail(started);
        detail.findViewById(R.id.ll_remove_account).performClick();
        confirm(dialog("是否要删除账户？"));
        // No wait is needed: the screen is already finishing right after the confirm, with result
        // 1 and the account gone from AccountDao.
        assertTrue(detail.isFinishing());
        assertEquals(1, shadowOf(detail).getResultCode());
        assertNull(AccountDao.getInstance().findByUserName("miner@example.com"));
        shadowOf(main).receiveResult(started.intent, 1, null);
        // Delivering result 1 updates the shown account total straight away, with no service run
        // in between.
        assertEquals("1", ((TextView) main.findViewById(R.id.tv_account_total_num)).getText().toString());
    }

    @Test
    public void withdrawMovesBalanceAndStoresTheWeek() throws Exception {
        AccountDetailActivity detail = openFirstAccount(openMain());
        detail.findViewById(R.id.view_draw_coin).performClick();
        // The amount field starts with the whole balance the server reports.
        assertEquals("12.5", ((EditText) dialog(null).findViewById(R.id.edit_text)).getText().toString());
        enter("5");
        idleUntil(() -> "提取成功".equals(ShadowToast.getTextOfLatestToast()));
        // 12.5 minus the 5 withdrawn leaves 7.5 on the user.
        assertEquals("7.5", user(this, 0).get("balance").getAsBigDecimal().toPlainString());
        // 25.3 + 5 less the fast gas 0.002
        assertEquals(new BigInteger("30298000000000000000"), server.state().getAsJsonObject("wallets")
                .getAsJsonObject("0x80ea82f1f19b7931ebce580a589e66ef2b59a4b8").get("balance").getAsBigInteger());
        // The week's record keeps the requested 5, not the 4.998 that reached the wallet.
        assertEquals(5.0, WeekDrawCoinDao.getInstance().findByUserName(PHONE).getOriginBalance(), 0);

        // A second withdrawal after the stored record is refused with a toast.
        detail.findViewById(R.id.view_draw_coin).performClick();
        assertEquals("本周已经提过币了，不可重复提取", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refusedNameAndAmountsSendNothing() throws Exception {
        AccountDetailActivity detail = openFirstAccount(openMain());
        ((View) detail.findViewById(R.id.tv_0_0_title).getParent().getParent()).performClick();
        // An empty name is rejected with a toast.
        enter("");
        assertEquals("设备名称不能为空！", ShadowToast.getTextOfLatestToast());
        // Parallel arrays: empty and non-numeric amounts share one message, and zero and negative
        // amounts share another.
        String[] amounts = {"", "abc", "0", "-1"};
        String[] messages = {"输入框只能输入数字", "输入框只能输入数字", "提取金额不能小于0", "提取金额不能小于0"};
        for (int i = 0; i < amounts.length; i++) {
            detail.findViewById(R.id.view_draw_coin).performClick();
            enter(amounts[i]);
            assertEquals(messages[i], ShadowToast.getTextOfLatestToast());
        }
        // Nothing reached the server or the week records: the name, the balance and the record are
        // all unchanged.
        assertEquals("客厅玩客云", firstDevice(this).get("device_name").getAsString());
        assertEquals("12.5", user(this, 0).get("balance").getAsBigDecimal().toPlainString());
        assertNull(WeekDrawCoinDao.getInstance().findByUserName(PHONE));
    }

    @Test
    public void expiredSessionShowsReloginAndMarksTheAccount() throws Exception {
        AccountDetailActivity detail = openFirstAccount(openMain());
        // the account logged in elsewhere: its stored session is no longer valid
        user(this, 0).addProperty("sessionid", "0123456789abcdef0123456789abcdef");
        detail.findViewById(R.id.ll_restart_device).performClick();
        confirm(dialog("是否要重启设备？"));
        idleUntil(() -> "登陆过期,请重新登陆".equals(ShadowToast.getTextOfLatestToast()));
        // The stored session state is set to -105, and no command is recorded on the server.
        assertEquals(-105, AccountDao.getInstance().findByUserName(PHONE).getSessionState());
        assertEquals(0, server.state().getAsJsonArray("commands").size());

        // Reset to 0 before the withdrawal, so the second -105 below comes from the draw itself.
        AccountDao.getInstance().updateSessionState(PHONE, 0);
        detail.findViewById(R.id.view_draw_coin).performClick();
        enter("5");
        // The withdrawal path words its expiry toast differently from the command path.
        idleUntil(() -> "登录已过期,请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(-105, AccountDao.getInstance().findByUserName(PHONE).getSessionState());
        assertNull(WeekDrawCoinDao.getInstance().findByUserName(PHONE));
    }

    @Test
    public void serverRefusalsAndErrorsAreShown() throws Exception {
        AccountDetailActivity detail = openFirstAccount(openMain());
        detail.findViewById(R.id.view_draw_coin).performClick();
        // 20 is above the 12.5 balance, so the request is refused and nothing is stored.
        enter("20");
        idleUntil(() -> "提币数量超过可提余额".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(WeekDrawCoinDao.getInstance().findByUserName(PHONE));
        // An HTML page on the draw path, instead of the expected answer, gives the generic API
        // error toast.
        server.servePage("/wkb/draw", "<html>502 Bad Gateway</html>");
        detail.findViewById(R.id.view_draw_coin).performClick();
        enter("5");
        idleUntil(() -> "api 请求错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(WeekDrawCoinDao.getInstance().findByUserName(PHONE));
        // the device was unbound from another phone
        user(this, 0).getAsJsonArray("devices").remove(0);
        detail.findViewById(R.id.ll_restart_device).performClick();
        confirm(dialog("是否要重启设备？"));
        // With the device gone from the server's data, the command is refused.
        idleUntil(() -> "设备不存在".equals(ShadowToast.getTextOfLatestToast()));
        // With the server stopped, requests fail to connect and the network error toast shows.
        server.stop();
        detail.findViewById(R.id.ll_reset_device).performClick();
        confirm(dialog("是否要重置设备？"));
        idleUntil(() -> "网络错误".equals(ShadowToast.getTextOfLatestToast()));
    }
}
