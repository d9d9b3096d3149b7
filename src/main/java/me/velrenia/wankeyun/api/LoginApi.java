package me.velrenia.wankeyun.api;

import me.velrenia.wankeyun.net.RequestCallback;

/**
 * Login callbacks carry results of type T.
 */
public interface LoginApi<T> {
    void login(String account, String password, String imei, String android_id, boolean autoLogin, RequestCallback<T> callback);
}
