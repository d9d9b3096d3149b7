package me.velrenia.wankeyun.view.callback;

/**
 * <p>Describe : 首页</p>
 */
public interface HomeView extends BaseView
{
    void showLoading();

    void hideLoading();

    void showEmpty();

    /**
     * Signals that a pull-to-refresh has finished.
     */
    void showRefreshDone();

}
