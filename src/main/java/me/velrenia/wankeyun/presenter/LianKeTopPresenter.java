/*
 * Fills a top-info view from five requests that loadTopInfo starts one after another. The
 * account-info reply uses this presenter as its callback and goes through onResult. Each of the
 * four market requests has its own anonymous StringCallback that reads one JSON shape and updates
 * one part of the view. The callbacks share only the view field, so a failed or malformed reply
 * affects only its own part.
 */
package me.velrenia.wankeyun.presenter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import me.velrenia.wankeyun.api.MarketApi;
import me.velrenia.wankeyun.api.MarketApiImpl;
import me.velrenia.wankeyun.entity.ApiResponse;
import me.velrenia.wankeyun.entity.LianKeTopInfoEntity;
import me.velrenia.wankeyun.net.RequestCallback;
import me.velrenia.wankeyun.net.StringCallback;
import me.velrenia.wankeyun.util.AppUtil;
import me.velrenia.wankeyun.view.callback.TopInfoView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LianKeTopPresenter extends BasePresenter<TopInfoView, String> implements LianKeTopActions {

    private MarketApi<String> repository;

    public LianKeTopPresenter(TopInfoView view) {
        super(view);
        this.repository = new MarketApiImpl();
    }

    @Override
    public void onResult(RequestCallback.Result result, String url, List<String> headers, String data, Exception exception) {
        super.onResult(result, url, headers, data, exception);

        // Loading ends before the result is examined, so it also ends on errors.
        view.hideLoading();
        if (result == RequestCallback.Result.NET_ERROR) {
            view.showMessage("网络错误");
        } else {
            Type responseType = new TypeToken<ApiResponse<LianKeTopInfoEntity>>() {
            }.getType();
            ApiResponse<LianKeTopInfoEntity> response = new Gson().fromJson(data, responseType);
            // Requires a zero code and non-null data; otherwise the parse-error message is shown.
            if (response.getCode() == 0 && response.getData() != null) {
                LianKeTopInfoEntity info = response.getData();
                view.showTopInfo(info);
            } else {
                view.showMessage("数据解析错误");
            }
        }
    }

    @Override
    public void loadTopInfo() {
        // Only this request reports to this presenter's onResult; the others use their own
        // callbacks below.
        repository.getAccountInfo(this);
        // Each market callback calls its superclass onResult first and then handles the body
        // itself.
        repository.getTicker(new StringCallback() {
            @Override
            public void onResult(RequestCallback.Result result, String url, List<String> headers, String data, Exception exception) {
                super.onResult(result, url, headers, data, exception);
                // Any result other than NET_ERROR is parsed. A missing key or a non-JSON body
                // throws JSONException, which is printed and leaves this part of the view
                // unchanged.
                if (result != RequestCallback.Result.NET_ERROR) {
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        JSONObject tickerObject = jsonObject.getJSONObject("ticker");
                        // Reads ticker.last and ticker.vol; only the volume goes through
                        // AppUtil.formatDecimal before it reaches showOtc66.
                        String last = tickerObject.getString("last");
                        String vol = tickerObject.getString("vol");
                        view.showOtc66(last, AppUtil.formatDecimal(vol));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        repository.getWkcMarket(new StringCallback() {
            @Override
            public void onResult(RequestCallback.Result result, String url, List<String> headers, String data, Exception exception) {
                super.onResult(result, url, headers, data, exception);
                if (result != RequestCallback.Result.NET_ERROR) {
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        // Prints the parsed reply to standard output on each response.
                        System.out.println("PlayWKCPrice-retJson=" + jsonObject);
                        // Here the price and the amount sit at the top level of the reply, not
                        // inside a nested object.
                        String new_price = jsonObject.getString("new_price");
                        String amount = jsonObject.getString("amount");
                        view.showPlaywkc(new_price, AppUtil.formatDecimal(amount)); // 对成交数据格式化
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        repository.getEggDogeMarket(new StringCallback() {

            @Override
            public void onResult(RequestCallback.Result result, String url, List<String> headers, String data, Exception exception) {
                super.onResult(result, url, headers, data, exception);
                if (result != RequestCallback.Result.NET_ERROR) {
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        JSONArray topArray = jsonObject.getJSONArray("top");
                        // Takes elements 0 and 5 of the top array. An array with fewer than six
                        // elements throws JSONException, and showUyulin is skipped.
                        String byFirstNum = topArray.getString(0);
                        String bySixthNum = topArray.getString(5);
                        view.showUyulin(byFirstNum, AppUtil.formatDecimal(bySixthNum)); // 对成交数据格式化
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        repository.getZxxMarket(new StringCallback() {
            @Override
            public void onResult(RequestCallback.Result result, String url, List<String> headers, String data, Exception exception) {
                super.onResult(result, url, headers, data, exception);
                if (result != RequestCallback.Result.NET_ERROR) {
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        // Price and volume come from the nested info object, under the keys jiage
                        // and volume.
                        JSONObject infoJsonObj = jsonObject.getJSONObject("info");
                        String jiage = infoJsonObj.getString("jiage");
                        String volume = infoJsonObj.getString("volume");
                        view.showZxx(jiage, AppUtil.formatDecimal(volume)); // 对成交数据格式化
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

    }
}
