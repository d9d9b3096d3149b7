/*
 * Maps the selected tab's view id to the matching HomeView call.
 */
package me.velrenia.wankeyun.presenter;

import me.velrenia.wankeyun.R;
import me.velrenia.wankeyun.view.callback.HomeView;

public class TabPresenter implements TabSelectionListener {

    private HomeView view;

    public TabPresenter(HomeView homeView) {
        this.view = homeView;
    }

    @Override
    public void onTabSelected(int index) {
        // index holds an R.id value, not a position. Any unknown id falls back to the left tab,
        // the same as rb_left.
        switch (index) {
            case R.id.rb_left:
                view.showLeftTab();
                break;
            case R.id.rb_center:
                view.showCenterTab();
                break;
            case R.id.rb_right:
                view.showRightTab();
                break;
            case R.id.rb_setting:
                view.showSettingTab();
                break;
            default:
                view.showLeftTab();
        }
    }
}
