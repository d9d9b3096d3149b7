/*
 * Builds the same signed login form as the HttpClient version but sends it through ApiClient. The
 * password is hashed once unless hasSalted is set, then sent and saved.
 */
package me.velrenia.wankeyun.login;

import java.util.LinkedHashMap;

import me.velrenia.wankeyun.net.RequestCallback;
import me.velrenia.wankeyun.net.http.ApiClient;
import me.velrenia.wankeyun.store.StringStore;
import me.velrenia.wankeyun.util.AppUtil;

public class LoginRequestV2 {
    public static void login(String account, String password, String deviceId,
                             String imeiId, boolean hasSalted, RequestCallback<String> requestCallback) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("deviceid", deviceId);
        params.put("imeiid", imeiId);
        if (!hasSalted) {
            password = AppUtil.saltedMd5(password);
        }
        params.put("pwd", password);
        params.put("uuid", AppUtil.randomUuid());
        // isEmail picks the account type: mail with type 5, otherwise phone with type 4.
        if (AppUtil.isEmail(account)) {
            params.put("account_type", "5");
            params.put("mail", account);
            params.put("phone_area", "Email");
            params.put("nc", "IN");
        } else {
            params.put("account_type", "4");
            params.put("phone", account);
        }
        //获取签名
        params.put("sign", AppUtil.signParams(params, ""));
        //保存账号密码
        StringStore.put(account, password);

        //发起登录请求
        ApiClient.getInstance().postForm("https://account.onethingpcs.com/user/login?appversion=1.4.13", params, "", requestCallback);
    }
}
