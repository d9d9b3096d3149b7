/*
 * Declares one login call whose result comes back through a RequestCallback of T.
 */
package me.velrenia.wankeyun.api;

import me.velrenia.wankeyun.net.RequestCallback;

public interface LoginApi<T> {
    void login(String account, String password, String deviceId, String imeiId, boolean hasSalted, RequestCallback<T> callback);
}
