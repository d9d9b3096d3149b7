/*
 * Each method sends one request to a fixed address through the HttpClient singleton, with null
 * parameters and an empty cookie, and gives HttpClient the caller's callback directly, so replies
 * are not parsed, cached or checked here. getAccountInfo uses postForm; the other four use GET.
 */
package me.velrenia.wankeyun.api;

import me.velrenia.wankeyun.net.RequestCallback;
import me.velrenia.wankeyun.net.http.HttpClient;

public class MarketApiImpl implements MarketApi<String> {

    @Override
    public void getAccountInfo(RequestCallback<String> callback) {
        HttpClient.getInstance().postForm("https://account.onethingpcs.com/info/query", null, "", callback);
    }

    @Override
    public void getTicker(RequestCallback<String> callback) {
        String url = "https://www.66otc.com/api/ticker?symbol=WKC";
        HttpClient.getInstance().get(url, null, "", callback);
    }

    @Override
    public void getWkcMarket(RequestCallback<String> callback) {
        String url = "https://www.playwkc.com/api/wkc.php";
        HttpClient.getInstance().get(url, null, "", callback);
    }

    // 彩蛋市场
    @Override
    public void getEggDogeMarket(RequestCallback<String> callback) {
        String url = "http://www.uyulin.com/trade/index_json/market/egg_doge";
        HttpClient.getInstance().get(url, null, "", callback);
    }

    @Override
    public void getZxxMarket(RequestCallback<String> callback) {
        // The query string is fixed text, so every call requests the same market and sends the
        // same t value.
        String url = "http://zxx.cm/Ajax/getJsonTop?market=wkc_usdt&t=0.5024936273842278&market_sc=usdt";
        HttpClient.getInstance().get(url, null, "", callback);
    }
}
