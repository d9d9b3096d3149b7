package me.velrenia.wankeyun.api;

import me.velrenia.wankeyun.net.RequestCallback;
import me.velrenia.wankeyun.net.http.HttpClient;

import org.json.JSONArray;

public class TransactionApiImpl implements TransactionApi<String> {
    @Override
    public void getTransactionRecords(String address, int page, int pageSize, RequestCallback<String> callback) {
        try {
            // The body is a positional array: address, "0", "0", then the page and page size as
            // strings. For example, page 1 of 20 gives [addr,"0","0","1","20"].
            JSONArray body = new JSONArray();
            body.put(address);
            body.put("0");
            body.put("0");
            body.put(page + "");
            body.put(pageSize + "");
            HttpClient.getInstance().postJson("https://walletapi.onethingpcs.com/getTransactionRecords", body, callback);
        } catch (Exception e){
            e.printStackTrace();
        }
    }
}
