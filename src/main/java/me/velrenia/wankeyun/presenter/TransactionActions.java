/*
 * Paged transaction loading: refresh starts over, and loadMore requests the next page.
 */
package me.velrenia.wankeyun.presenter;

public interface TransactionActions {
    void refresh();

    void loadMore();
}
