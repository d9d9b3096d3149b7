/*
 * Requests an account's wallet history with a cookie built from its session id, peer id and user
 * id, giving HttpClient the caller's callback directly. Income is signed and posted as a form;
 * outcome is unsigned and sent with GET.
 */
package me.velrenia.wankeyun.api;

import java.util.HashMap;
import java.util.LinkedHashMap;

import me.velrenia.wankeyun.entity.model.AccountModel;
import me.velrenia.wankeyun.net.RequestCallback;
import me.velrenia.wankeyun.net.http.HttpClient;
import me.velrenia.wankeyun.util.AppUtil;

public class WalletHistoryApiImpl implements WalletHistoryApi<String> {
    @Override
    public void getIncomeHistory(AccountModel info, String last_month, RequestCallback<String> callback) {
        String peerid = info.getPeerid();
        String cookie = "sessionid=" + info.getSessionid() + ";peerid=" + peerid + ";userid=" + info.getUserid();
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        // Signed input is last_month then appversion, in insertion order; sign is added after
        // signing, so it is not part of its own input.
        params.put("last_month", last_month);
        params.put("appversion", "1.4.13");
        String signSrc = AppUtil.signParams(params, info.getSessionid());
        params.put("sign", signSrc);
        HttpClient.getInstance().postForm("https://account.onethingpcs.com/wkb/income-history?appversion=1.4.16", params, cookie, callback);
    }

    @Override
    public void getOutcomeHistory(AccountModel info, int page, RequestCallback<String> callback) {
        String peerid = info.getPeerid();
        String cookie = "sessionid=" + info.getSessionid() + ";peerid=" + peerid + ";userid=" + info.getUserid();
        // A plain HashMap keeps no order, and nothing here signs these parameters.
        HashMap<String, String> params = new HashMap<>(2);
        params.put("page", String.valueOf(page));
        // d is the current time in milliseconds, so two requests for the same page still differ in
        // their parameters.
        params.put("d", String.valueOf(System.currentTimeMillis()));
        HttpClient.getInstance().get("https://account.onethingpcs.com/wkb/outcome-history", params, cookie, callback);
    }
}
