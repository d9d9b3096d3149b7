/*
 * Checks the statistics tab of the main screen against the shared server state. Each test edits or
 * stops the server first. openTab() then opens the tab, whose refresh starts on its own, and
 * runUntil polls view text until the refresh is over. Content is read by child index inside
 * R.id.center_content, so the section order is assumed throughout: totals, averages, prices, then
 * three top-five lists. closeScreen() tears the activity down after each test.
 */
package me.velrenia.wankeyun;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import in.srain.cube.views.ptr.PtrFrameLayout;
import me.velrenia.wankeyun.ui.activity.MainActivity;
import me.velrenia.wankeyun.ui.fragment.bottom.LeftFragment;

public class StatisticsTest extends AppTestBase {
    /**
     * Set by openTab() and used by closeScreen() to take the activity through the rest of its
     * lifecycle.
     */
    private ActivityController<MainActivity> controller;

    @After
    public void closeScreen() throws Exception {
        // One pass with an always-true condition runs whatever is already queued before the
        // activity is destroyed.
        runUntil(() -> true);
        controller.pause().stop().destroy();
    }

    @Test
    public void statisticsTabShowsTotalsAveragesTopListsAndPrices() throws Exception {
        // The server state is edited before the tab opens, so the first refresh already returns
        // these values.
        JsonObject statistics = server.state().getAsJsonObject("statistics");
        statistics.addProperty("wkb_num", 5400321);
        statistics.getAsJsonArray("topN_wkb").get(0).getAsJsonObject().addProperty("wkb", 30125.5);
        // This feed's "7.25" comes back below as "￥7.25" in the third price slot.
        server.state().getAsJsonObject("prices").getAsJsonObject("egg_doge").addProperty("last", "7.25");

        LeftFragment left = openTab();
        ViewGroup sections = left.getView().findViewById(R.id.center_content);
        View prices = sections.getChildAt(2);
        // the four price feeds answer in any order
        runUntil(() -> !refreshing(left) && text(sections.getChildAt(5), R.id.tv_top5).length() > 0
                && text(prices, R.id.tv_otc66_price).length() * text(prices, R.id.tv_playwkc_price).length()
                * text(prices, R.id.tv_uyulin_price).length() * text(prices, R.id.tv_zxx_price).length() > 0);

        assertEquals("5400321", text(sections.getChildAt(0), R.id.tv_lian_ke_output));
        assertEquals("3271845", text(sections.getChildAt(0), R.id.iv_block_height));
        View averages = sections.getChildAt(1);
        // The averages are joined with "|" so one assertion shows all three values when it fails.
        assertEquals("23.41小时|253.0741Mbps|618.4781GB", text(averages, R.id.tv_average_online_time) + "|"
                + text(averages, R.id.tv_average_bandwidth) + "|" + text(averages, R.id.tv_average_disk));
        assertEquals("￥0.0521 1834567.24|￥0.3550 962314.87|￥7.25 415233.61|0.0519 288430.55",
                text(prices, R.id.tv_otc66_price) + " " + text(prices, R.id.tv_otc66_volume) + "|"
                + text(prices, R.id.tv_playwkc_price) + " " + text(prices, R.id.tv_playwkc_volume) + "|"
                + text(prices, R.id.tv_uyulin_price) + " " + text(prices, R.id.tv_uyulin_volume) + "|"
                + text(prices, R.id.tv_zxx_price) + " " + text(prices, R.id.tv_zxx_volume));
        // Only the first and fifth rows of each top list are compared; the 30125.5 set above comes
        // back as the token list's first row.
        assertEquals("链克榜TOP5|135****2207　30125.5 个|131****8856　12988.0 个", top(sections.getChildAt(3)));
        assertEquals("贡献上行榜 TOP5|137****3390　上行 1024 Mbps|133****7275　上行 540 Mbps", top(sections.getChildAt(4)));
        assertEquals("贡献存储榜 TOP5|158****4478　存储 8192 GB|135****2207　存储 2048 GB", top(sections.getChildAt(5)));
    }

    @Test
    public void networkErrorShowsMessageAndEndsTheRefresh() throws Exception {
        // With the server stopped every request fails, so the tab must show the network-error
        // toast and still end its refresh spinner.
        server.stop();
        LeftFragment left = openTab();
        runUntil(() -> "网络错误".equals(ShadowToast.getTextOfLatestToast()) && !refreshing(left));
        ViewGroup sections = left.getView().findViewById(R.id.center_content);
        assertEquals("", text(sections.getChildAt(0), R.id.tv_lian_ke_output));
        // The token top list stays hidden when no data arrived.
        assertEquals(View.GONE, sections.getChildAt(3).getVisibility());
    }

    /** Opens the main screen and its statistics tab, whose refresh starts by itself. */
    private LeftFragment openTab() throws Exception {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        main.findViewById(R.id.rb_left).performClick();
        runUntil(() -> StartTest.visible(main) instanceof LeftFragment);
        return (LeftFragment) StartTest.visible(main);
    }

    private static boolean refreshing(LeftFragment left) {
        // Uses the layout's own refreshing flag, so a refresh counts as over only once the layout
        // has ended it.
        return ((PtrFrameLayout) left.getView().findViewById(R.id.refresh_layout)).isRefreshing();
    }

    /** Title, first and last line of a TOP5 section. */
    private static String top(View section) {
        // Fails at once if the section was left hidden.
        assertEquals(View.VISIBLE, section.getVisibility());
        return text(section, R.id.tv_title) + "|" + text(section, R.id.tv_top1) + "|" + text(section, R.id.tv_top5);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
