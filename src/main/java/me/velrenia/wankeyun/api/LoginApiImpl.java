/*
 * Logs a fixed message under the tag Q_M, then passes every argument unchanged, including the
 * callback, to the static LoginRequest.login.
 */
package me.velrenia.wankeyun.api;

import me.velrenia.wankeyun.login.LoginRequest;
import me.velrenia.wankeyun.net.RequestCallback;
import me.velrenia.wankeyun.util.LogUtil;

public class LoginApiImpl implements LoginApi<String> {
    @Override
    public void login(String account, String password, String deviceId, String imeiId, boolean hasSalted, RequestCallback<String> callback) {
        LogUtil.log("Q_M","发起请求登陆");
        LoginRequest.login(account, password, deviceId, imeiId, hasSalted, callback);
    }
}
