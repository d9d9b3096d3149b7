package me.velrenia.wankeyun.api;

import me.velrenia.wankeyun.net.RequestCallback;

/**
 * page and pageSize are passed through as the last two positions of the request array.
 */
public interface TransactionApi<T> {

    void getTransactionRecords(String address, int page, int pageSize, RequestCallback<T> callback);
}
