package me.velrenia.wankeyun.api;

import me.velrenia.wankeyun.net.RequestCallback;

/**
 * peerFrom and peerTo are passed through as the last two positions of the request array.
 */
public interface TransactionApi<T> {

    void getTransactionRecords(String address, int peerFrom, int peerTo, RequestCallback<T> callback);
}
