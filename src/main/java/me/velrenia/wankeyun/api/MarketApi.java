/*
 * Declares five market and account queries; each takes a RequestCallback of String, and the type
 * parameter T appears in none of them.
 */
package me.velrenia.wankeyun.api;

import me.velrenia.wankeyun.net.RequestCallback;

public interface MarketApi<T> {
    void getAccountInfo(RequestCallback<String> callback);

    void getTicker(RequestCallback<String> callback);

    void getWkcMarket(RequestCallback<String> callback);

    void getEggDogeMarket(RequestCallback<String> callback);

    void getZxxMarket(RequestCallback<String> callback);
}
