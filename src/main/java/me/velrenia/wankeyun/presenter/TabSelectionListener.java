/*
 * Receives the selected tab's identifier, which TabPresenter treats as a resource id.
 */
package me.velrenia.wankeyun.presenter;

public interface TabSelectionListener {
    void onTabSelected(int index);
}
