/*
 * Requests income history by date and outcome history by page.
 */
package me.velrenia.wankeyun.presenter;

public interface HistoryActions {
    void loadHistoryByDate(String date);

    void loadHistoryPage(int index);
}
