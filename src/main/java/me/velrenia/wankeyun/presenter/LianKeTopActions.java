/*
 * Starts the account-info and market requests behind the top-info view.
 */
package me.velrenia.wankeyun.presenter;

public interface LianKeTopActions {
    void loadTopInfo();
}
