/*
 * Drives the coin history screen from the account detail screen against the test server's per-user
 * data, and checks the total, title and rows it shows. Each test first edits user 0's JSON on the
 * server, then opens the screen through open, which clicks a detail row and builds the started
 * activity from its intent. Loading is asynchronous, so each check waits on the total text before
 * reading the list. The income case filters rows by the current month, the outcome case shows ten
 * rows before scrolling loads the rest, and the error case checks the toasts for an expired
 * session and a stopped server.
 */
package me.velrenia.wankeyun;

import static me.velrenia.wankeyun.AccountDetailTest.texts;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import me.velrenia.wankeyun.ui.activity.AccountDetailActivity;
import me.velrenia.wankeyun.ui.activity.CoinHistoryActivity;

public class CoinHistoryTest extends AppTestBase {

    /**
     * Builds one history entry as the server's JSON holds it: a date plus the amount under the
     * given key, kept as a string; income rows use num and outcome rows use originBalance.
     */
    private static JsonObject row(String date, String key, String amount) {
        JsonObject row = new JsonObject();
        row.addProperty("date", date);
        row.addProperty(key, amount);
        return row;
    }

    /** Opens the history screen the detail screen's row starts. */
    private CoinHistoryActivity open(int row) throws Exception {
        AccountDetailActivity detail = AccountDetailTest.openFirstAccount(AccountDetailTest.openMain());
        detail.findViewById(row).performClick();
        Intent started = shadowOf(detail).getNextStartedActivity();
        // Checking the component first makes a wrong row fail here; building from the started
        // intent lets the extras the detail screen put in it reach the history screen.
        assertEquals(CoinHistoryActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(CoinHistoryActivity.class, started).setup().get();
    }

    private static String total(CoinHistoryActivity history) {
        return ((TextView) history.findViewById(R.id.tv_history_total)).getText().toString();
    }

    @Test
    public void incomeOfThisMonthAndOutcomePages() throws Exception {
        // Current year and month, so the first two income rows fall in this month and the 2001 row
        // does not.
        String month = new SimpleDateFormat("yyyy-MM", Locale.CHINESE).format(new Date());
        JsonObject user = AccountDetailTest.user(this, 0);
        JsonArray income = new JsonArray();
        income.add(row(month + "-02", "num", "2.25"));
        income.add(row(month + "-01", "num", "1.5"));
        income.add(row("2001-01-31", "num", "9"));
        user.add("income", income);
        JsonArray outcome = new JsonArray();
        for (int i = 1; i <= 12; i++) {
            outcome.add(row("2026-01-" + (10 + i) + " 10:00:00", "originBalance", String.valueOf(i)));
        }
        user.add("outcome", outcome);

        CoinHistoryActivity incomes = open(R.id.view_income_history);
        RecyclerView list = incomes.findViewById(R.id.recycler_view);
        // 2.25 + 1.5 = 3.75; the 9 dated 2001-01-31 is left out of both the total and the list.
        idleUntil(() -> total(incomes).equals("总收益 3.75 个"));
        assertEquals("收益记录", ((TextView) incomes.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(month + "-02　收益 2.25 个|" + month + "-01　收益 1.5 个|", texts(list));

        CoinHistoryActivity outcomes = open(R.id.view_draw_coin_history);
        RecyclerView pages = outcomes.findViewById(R.id.recycler_view);
        // The twelve outcome amounts are 1 to 12, so the total is 1 + 2 + … + 12 = 78, even though
        // only ten rows are loaded at first.
        idleUntil(() -> total(outcomes).equals("总提取 78 个"));
        assertEquals(10, pages.getAdapter().getItemCount());
        // scrolled to its end, the list loads the page the reply named
        pages.smoothScrollToPosition(9);
        runUntil(() -> pages.getAdapter().getItemCount() == 12);
        pages.scrollToPosition(11);
        // The twelfth row has i = 12 and so the date 2026-01-22 (10 + 12), so the list must end
        // with it once the second page is in.
        idleUntil(() -> texts(pages).endsWith("2026-01-22 10:00:00提取 12个|"));
    }

    @Test
    public void expiredSessionAndNetworkErrorAreShown() throws Exception {
        CoinHistoryActivity history = open(R.id.view_income_history);
        idleUntil(() -> total(history).startsWith("总收益"));
        // Overwrites user 0's session id on the server, so the next request from the rebuilt
        // screen gets the expired-session reply.
        AccountDetailTest.user(this, 0).addProperty("sessionid", "0123456789abcdef0123456789abcdef");
        // Rebuilds from the first screen's intent, so the same account extras are used without
        // going back through the detail screen.
        CoinHistoryActivity expired = Robolectric.buildActivity(CoinHistoryActivity.class, history.getIntent()).setup().get();
        idleUntil(() -> "登录已过期,请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        // On the expired reply the total stays empty rather than showing a sum.
        assertEquals("", total(expired));
        // With the server stopped the request cannot connect, and the screen reports this as a
        // network failure toast.
        server.stop();
        Robolectric.buildActivity(CoinHistoryActivity.class, history.getIntent()).setup();
        idleUntil(() -> "网络连接失败".equals(ShadowToast.getTextOfLatestToast()));
    }
}
