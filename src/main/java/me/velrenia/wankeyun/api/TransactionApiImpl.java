package me.velrenia.wankeyun.api;

import me.velrenia.wankeyun.net.RequestCallback;
import me.velrenia.wankeyun.net.http.HttpClient;

import org.json.JSONArray;

public class TransactionApiImpl implements TransactionApi<String> {
    @Override
    public void getTransactionRecords(String address, int peerFromIndex, int peerToIndex, RequestCallback<String> callback) {
        try {
            // The body is a positional array: address, "0", "0", then the from and to indexes as
            // strings. For example, indexes 0 and 20 give [addr,"0","0","0","20"].
            JSONArray array1 = new JSONArray();
            array1.put(address);
            array1.put("0");
            array1.put("0");
            array1.put(peerFromIndex + "");
            array1.put(peerToIndex + "");
            HttpClient.getInstance().postJson("https://walletapi.onethingpcs.com/getTransactionRecords", array1, callback);
        } catch (Exception e){
            e.printStackTrace();
        }
    }
}
