/*
 * Callbacks that switch the home screen to one of four tabs.
 */
package me.velrenia.wankeyun.view.callback;

/**
 * <p>Describe : 首页</p>
 */
public interface HomeView extends BaseView
{
    void showLeftTab();

    void showRightTab();

    void showCenterTab();

    void showSettingTab();

}
