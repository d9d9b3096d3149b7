/*
 * Exercises the one-key coin withdrawal service end to end. Accounts are added through the main
 * screen, the service runs against the test server, and the outcome is read back from the posted
 * notification, the local DAOs and the server's JSON state. drawAll starts and runs the service
 * and returns the newest notification's text; results opens a result screen from the settings tab
 * and flattens its title and rows. Runs within a test depend on earlier ones, because accounts
 * already withdrawn this week are not tried again. A plain calendar test pins down
 * DateUtils.isSameWeek's Monday-to-Sunday weeks.
 */
package me.velrenia.wankeyun;

import static me.velrenia.wankeyun.AccountDetailTest.addAccount;
import static me.velrenia.wankeyun.AccountDetailTest.runService;
import static me.velrenia.wankeyun.AccountDetailTest.texts;
import static me.velrenia.wankeyun.AccountDetailTest.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.Calendar;
import java.util.List;

import me.velrenia.wankeyun.dao.AccountDao;
import me.velrenia.wankeyun.dao.DrawCoinDao;
import me.velrenia.wankeyun.dao.WeekDrawCoinDao;
import me.velrenia.wankeyun.entity.model.DrawCoinModel;
import me.velrenia.wankeyun.service.DrawCoinService;
import me.velrenia.wankeyun.ui.activity.MainActivity;
import me.velrenia.wankeyun.ui.activity.ResultActivity;
import me.velrenia.wankeyun.util.DateUtils;

public class DrawCoinServiceTest extends AppTestBase {

    /** Starts the one-key withdrawal as the account tab does after its confirmation, and runs it. */
    private static String drawAll(MainActivity main) throws Exception {
        DrawCoinService.start(main);
        // runService runs the started service; the text of the newest posted notification is then
        // returned, so each call reads its own run's summary.
        runService(DrawCoinService.class);
        NotificationManager manager = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        return posted.get(posted.size() - 1).extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    /** Opens the result screen from the settings tab's row and returns the rows it lists. */
    private static String results(MainActivity main, int row) throws Exception {
        main.findViewById(R.id.rb_setting).performClick();
        // The tab's views appear only after its fragment shows, so the row must be present and
        // visible before it can be clicked.
        idleUntil(() -> main.findViewById(row) != null && main.findViewById(row).isShown());
        main.findViewById(row).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        ResultActivity result = Robolectric.buildActivity(ResultActivity.class, started).setup().get();
        View list = result.findViewById(R.id.rv_result);
        idleUntil(() -> !texts(list).isEmpty());
        // Title first, then every row, in the '|'-terminated form the expected strings use.
        return texts(result.findViewById(R.id.tv_title)) + texts(list);
    }

    @Test
    public void oneKeyWithdrawalRecordsEachAccountAndNotifies() throws Exception {
        // a fourth account of our own: like miner@example.com, but without a bound wallet address
        JsonObject spare = user(this, 1).deepCopy();
        spare.addProperty("mail", "spare@example.com");
        spare.addProperty("userid", "20599001");
        spare.addProperty("addr", "");
        server.state().getAsJsonArray("users").add(spare);
        MainActivity main = AccountDetailTest.openMain();
        addAccount(main, "13800138000", "wk123456");
        addAccount(main, "13900139000", "abc12345");
        addAccount(main, "miner@example.com", "linkpass8");
        addAccount(main, "spare@example.com", "linkpass8");
        // miner's device was unbound elsewhere; the next login clears it but keeps the balance
        user(this, 1).getAsJsonArray("devices").remove(0);
        addAccount(main, "miner@example.com", "linkpass8");

        // The summary counts every account that was tried, four here, though only one of them
        // withdrew.
        assertEquals("有4个账户提币完成", drawAll(main));
        // User 0 is 13800138000: its 12.5 was withdrawn, leaving a balance of 0 and a weekly
        // record of 12.5, while miner's 3.75 stays because its draw failed.
        assertEquals("0", user(this, 0).get("balance").getAsBigDecimal().stripTrailingZeros().toPlainString());
        assertEquals("3.75", user(this, 1).get("balance").getAsBigDecimal().stripTrailingZeros().toPlainString());
        assertEquals(12.5, WeekDrawCoinDao.getInstance().findByUserName("13800138000").getOriginBalance(), 0);

        String run = results(main, R.id.tv_last_time_draw_coin);
        String[] rows = {"一键提币结果|", "13800138000|成功|成功提取12.5个|", "13900139000|失败(-13)|暂无可提金额|",
                "miner@example.com|失败(-12)|未绑定设备|", "spare@example.com|失败(-1)|未绑定钱包地址|"};
        for (String row : rows) {
            // Each expected row must occur, in any order; the length check then rules out extra
            // rows, because the joined expected rows already make up the whole text.
            assertTrue(run, run.contains(row));
        }
        assertEquals(run, String.join("", rows).length(), run.length());
        String week = results(main, R.id.tv_week_draw_coin);
        // The week screen lists only the one successful withdrawal, with its time stamped to the
        // minute.
        assertTrue(week, week.matches("本周提币记录\\|13800138000\\|\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d\\|提取 12.5 个\\|"));
    }

    @Test
    public void errorPageIsRecordedAsNetworkFailureAndTheStoppedServiceLeavesTheBus() throws Exception {
        MainActivity main = AccountDetailTest.openMain();
        addAccount(main, "13800138000", "wk123456");
        // Replaces the draw endpoint's reply with an HTML error page instead of a normal reply.
        server.servePage("/wkb/draw", "<html>502 Bad Gateway</html>");
        DrawCoinService.start(main);
        // Built by hand from the started service's intent instead of through runService, so the
        // test keeps the controller to watch for the stop and to destroy it.
        ServiceController<DrawCoinService> service = Robolectric.buildService(DrawCoinService.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create().startCommand(0, 1);
        idleUntil(() -> shadowOf(service.get()).isStoppedBySelf());
        // The failed draw is stored with code -11, which this test treats as a network failure.
        assertEquals(-11, DrawCoinDao.getInstance().getAll().get(0).getCode());
        service.destroy();
        // After destroy the service must no longer be registered on the default EventBus.
        assertFalse(EventBus.getDefault().isRegistered(service.get()));
    }

    @Test
    public void weekRunsMondayToSundayAcrossMonthsAndYears() {
        Calendar day = Calendar.getInstance();
        // 2025-09-29 is a Monday; the 12:00 set here stays for every later set(year, month, day),
        // so no compared time falls on midnight.
        day.set(2025, Calendar.SEPTEMBER, 29, 12, 0);
        long monday = day.getTimeInMillis();
        // Sunday 5 October closes the same week, while Sunday 28 September belongs to the week
        // before.
        day.set(2025, Calendar.OCTOBER, 5);
        assertTrue(DateUtils.isSameWeek(monday, day.getTimeInMillis()));
        day.set(2025, Calendar.SEPTEMBER, 28);
        assertFalse(DateUtils.isSameWeek(monday, day.getTimeInMillis()));
        // Across the year end, Monday 30 December 2024 through Sunday 5 January 2025 is one week,
        // and Monday 6 January starts the next.
        day.set(2024, Calendar.DECEMBER, 30);
        monday = day.getTimeInMillis();
        day.set(2025, Calendar.JANUARY, 5);
        assertTrue(DateUtils.isSameWeek(monday, day.getTimeInMillis()));
        day.set(2025, Calendar.JANUARY, 6);
        assertFalse(DateUtils.isSameWeek(monday, day.getTimeInMillis()));
    }

    @Test
    public void expiredSessionIsMarkedAndDrawnAccountsWaitAWeek() throws Exception {
        MainActivity main = AccountDetailTest.openMain();
        addAccount(main, "13800138000", "wk123456");
        addAccount(main, "miner@example.com", "linkpass8");
        user(this, 1).addProperty("sessionid", "0123456789abcdef0123456789abcdef");

        assertEquals("有2个账户提币完成", drawAll(main));
        DrawCoinModel expired = null;
        for (DrawCoinModel model : DrawCoinDao.getInstance().getAll()) {
            expired = "miner@example.com".equals(model.getPhone()) ? model : expired;
        }
        assertEquals(-105, expired.getCode());
        assertEquals("登录已过期,请重新登录", expired.getsMsg());
        // The expired state is also written onto the stored account, not only onto the draw
        // record.
        assertEquals(-105, AccountDao.getInstance().findByUserName("miner@example.com").getSessionState());
        // User 0's outcome list grew to 13 with the one withdrawal made in this run.
        assertEquals(13, user(this, 0).getAsJsonArray("outcome").size());

        // only the account not drawn this week is tried again
        assertEquals("有1个账户提币完成", drawAll(main));
        // The draw records are replaced per run, so only the retried miner account is listed; user
        // 0's outcome count staying 13 shows that 13800138000 was not drawn again.
        assertEquals(1, DrawCoinDao.getInstance().getAll().size());
        assertEquals(13, user(this, 0).getAsJsonArray("outcome").size());
    }
}
