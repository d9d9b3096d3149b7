/*
 * Shows network-wide totals, averages, market prices and three top-five rankings in a
 * pull-to-refresh scroll view. initView builds the refresh header and six section views, then
 * schedules a first refresh. Each refresh asks the presenter created in initView to load data. Its
 * replies come through the TopInfoView methods, which bind the sections, fill the price rows, show
 * messages and close the refresh indicator. The three bound layout fields must be set before
 * initView runs, because it uses them straight away.
 */
package me.velrenia.wankeyun.ui.fragment.bottom;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import butterknife.BindView;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.MaterialHeader;

import me.velrenia.wankeyun.R;
import me.velrenia.wankeyun.annotation.TypeMeta;
import me.velrenia.wankeyun.entity.LianKeTopInfoEntity;
import me.velrenia.wankeyun.presenter.LianKeTopActions;
import me.velrenia.wankeyun.presenter.LianKeTopPresenter;
import me.velrenia.wankeyun.view.callback.TopInfoView;
import me.velrenia.wankeyun.ui.fragment.BaseFragment;
import me.velrenia.wankeyun.ui.widget.AverageStatsView;
import me.velrenia.wankeyun.ui.widget.LianKePriceView;
import me.velrenia.wankeyun.ui.widget.LianKeTop5View;
import me.velrenia.wankeyun.ui.widget.LianKeTotalView;
import me.velrenia.wankeyun.util.DisplayUtil;

/**
 * Names the fragment_left layout, whose center_content, refresh_layout and scroll_view ids must
 * match the bound fields below.
 */
@TypeMeta(value = R.layout.fragment_left)
public class LeftFragment extends BaseFragment implements PtrHandler, TopInfoView {
    /**
     * initView appends the six section root views here, and the order of those calls is their
     * top-to-bottom order on screen.
     */
    @BindView(R.id.center_content)
    LinearLayout contentLinearLayout;

    @BindView(R.id.refresh_layout)
    PtrFrameLayout refreshLayout;
    /**
     * A pull may start a refresh only when this view is scrolled to its top; see
     * checkCanDoRefresh.
     */
    @BindView(R.id.scroll_view)
    ScrollView scrollView;

    /**
     * 全网统计
     */
    LianKeTotalView networkTotalView;
    /**
     * 平均统计
     */
    AverageStatsView averageInfoView;
    /**
     * showTopInfo does not touch this view; each of the four market callbacks fills one of its
     * rows.
     */
    LianKePriceView priceView;
    /**
     * 链克榜top 5
     */
    LianKeTop5View topWkbView;
    /**
     * 贡献上行榜TOP5
     */
    LianKeTop5View topBandwidthView;
    /**
     * 贡献存储榜TOP5
     */
    LianKeTop5View topDiskView;

    /**
     * Built in initView with this fragment as its view; loadTopInfo is called on every refresh.
     */
    LianKeTopActions dataLoader;

    @Override
    protected void initView() {
        // This must exist before the delayed auto refresh below fires, since onRefreshBegin calls
        // into it.
        dataLoader = new LianKeTopPresenter(this);

        MaterialHeader header = new MaterialHeader(getContext());
        int[] colors = getResources().getIntArray(R.array.google_colors);
        header.setColorSchemeColors(colors);
        header.setLayoutParams(new PtrFrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Padding of 15 dp above and 10 dp below is converted to pixels so the spacing scales with
        // screen density.
        header.setPadding(0, DisplayUtil.dpToPx(context, 15), 0, DisplayUtil.dpToPx(context, 10));
        header.setPtrFrameLayout(refreshLayout);
        // The refresh stays in its loading state for at least 1000 ms and the header takes 1500 ms
        // to close, so even a fast reply shows a visible refresh.
        refreshLayout.setLoadingMinTime(1000);
        refreshLayout.setDurationToCloseHeader(1500);
        // Sideways drags do not pull the header down.
        refreshLayout.disableWhenHorizontalMove(true);
        refreshLayout.setHeaderView(header);
        refreshLayout.addPtrUIHandler(header);
        // From here on this fragment decides when a pull may start and what a refresh does.
        refreshLayout.setPtrHandler(this);

        // Posted 150 ms later so the first load runs after setup without the user having to pull.
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.autoRefresh(false);
            }
        }, 150);

        networkTotalView = new LianKeTotalView(context);
        contentLinearLayout.addView(networkTotalView.getRootView());

        averageInfoView = new AverageStatsView(context);
        contentLinearLayout.addView(averageInfoView.getRootView());

        priceView = new LianKePriceView(context);
        contentLinearLayout.addView(priceView.getRootView());

        // The three ranking sections share one class and differ only by title and by the bind
        // method showTopInfo calls on each.
        topWkbView = new LianKeTop5View(context, "链克榜TOP5");
        contentLinearLayout.addView(topWkbView.getRootView());

        topBandwidthView = new LianKeTop5View(context, "贡献上行榜 TOP5");
        contentLinearLayout.addView(topBandwidthView.getRootView());

        topDiskView = new LianKeTop5View(context, "贡献存储榜 TOP5");
        contentLinearLayout.addView(topDiskView.getRootView());
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Tests the scroll view rather than the content argument, so a pull refreshes only when
        // the scroll view is at its top.
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, scrollView, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // The refresh indicator stays up until hideLoading calls refreshComplete.
        dataLoader.loadTopInfo();
    }

    /**
     * A null info leaves every section showing its previous values. The price section is not
     * touched here; the four market callbacks fill it.
     */
    @Override
    public void showTopInfo(LianKeTopInfoEntity info) {
        //全网摘要统计
        if (info != null) {
            // Wallet and block counts go to the summary section; online time, bandwidth and disk
            // averages go to the averages section.
            networkTotalView.bind(info.getWkb_num(), info.getBlock_num());
            averageInfoView.bind(info.getAverage_onlinetime(), info.getAverage_bandwidth(), info.getAverage_disk());
            //链克榜TOP 5
            topWkbView.bindTop5(info.getTopN_wkb());
            //贡献上行榜 TOP 5
            topBandwidthView.bindBandwidthTop5(info.getTopN_bandwidth());
            //贡献存储榜TOP 5
            topDiskView.bindDiskTop5(info.getTopN_disk());
        }
    }

    @Override
    public void showOtc66(String price, String volume) {
        // The price and volume strings are handed to the price view unchanged, one market row per
        // callback.
        priceView.setOtc66(price, volume);
    }

    @Override
    public void showPlaywkc(String price, String volume) {
        priceView.setPlaywkc(price, volume);
    }

    @Override
    public void showUyulin(String price, String volume) {
        priceView.setUyulin(price, volume);
    }

    @Override
    public void showZxx(String price, String volume) {
        priceView.setZxx(price, volume);
    }

    @Override
    public void hideLoading() {
        // The binding sets refreshLayout to null on unbind, so a reply that arrives after that is
        // ignored instead of throwing.
        if (refreshLayout != null) {
            refreshLayout.refreshComplete();
        }
    }

    @Override
    public void showMessage(String message) {
        // Concatenating with an empty string turns a null message into the text "null" instead of
        // failing.
        Toast.makeText(context, "" + message, Toast.LENGTH_SHORT).show();
    }
}
