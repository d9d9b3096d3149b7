/*
 * Sends ether from a local keystore wallet over JSON-RPC. sendTransaction unlocks the keystore,
 * asks getNonce for the pending transaction count, signs a transfer with fixed gas settings and
 * passes the hex to sendRawTransaction. Both RPC calls go through postJson, which posts one JSON
 * body with HttpURLConnection. Failures come back as strings rather than exceptions: Chinese error
 * messages from sendTransaction, an empty nonce, or a null or empty response.
 */
package me.velrenia.wankeyun.wallet;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import me.velrenia.wankeyun.net.http.HttpClient;
import me.velrenia.wankeyun.util.LogUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.spongycastle.util.encoders.Hex;
import org.web3j.crypto.CipherException;
import org.web3j.crypto.Credentials;
import org.web3j.crypto.RawTransaction;
import org.web3j.crypto.TransactionEncoder;
import org.web3j.crypto.WalletUtils;
import org.web3j.utils.Convert;

public class TransactionClient {

    /**
     * Returns the first line of a 200 response, or "" on any other status or on any exception,
     * which is printed and swallowed; the url is first passed through HttpClient.resolve.
     */
    public static String postJson(String url, String json, Map<String, String> headers) {
        String result = "";
        BufferedReader reader = null;
        HttpURLConnection connection = null;
        try {
            URL realUrl = new URL(HttpClient.resolve(url));
            connection = (HttpURLConnection) realUrl.openConnection();

            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setUseCaches(false);

            connection.setRequestProperty("User-Agent", "Go-http-client/1.1");
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setRequestProperty("Accept", "application/json");
            connection.setRequestProperty("Connection", "close");
            // Caller headers are set after the defaults, so a key such as Content-Type given here
            // replaces the default value.
            if (headers != null) {
                for (String key : headers.keySet()) {
                    connection.setRequestProperty(key, headers.get(key));
                }
            }
            // Content-Length counts the same default-charset bytes that are written below; a null
            // or empty json sends no body.
            if ((json != null) && (!TextUtils.isEmpty(json))) {
                connection.setRequestProperty("Content-Length", String.valueOf(json.getBytes().length));
                try (OutputStream outputStream = connection.getOutputStream()) {
                    outputStream.write(json.getBytes());
                    outputStream.flush();
                }
            }

            int responseCode = connection.getResponseCode();
            if(responseCode == HttpURLConnection.HTTP_OK) {
                reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                // readLine returns only the first line, so the caller never sees any later lines
                // of the body.
                result = reader.readLine();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }

        return result;
    }


    /**
     * Uses the pending block so unmined transactions are counted, and returns the hex text of
     * result, e.g. "0x1a". An empty or non-JSON response makes the JSONObject constructor throw
     * inside the try, so the method then returns "".
     */
    public static String getNonce(String addr) {
        JSONObject request = new JSONObject();
        String nonce = "";

        try {
            request.put("jsonrpc", "2.0");
            request.put("id", 1);
            request.put("method", "eth_getTransactionCount");
            JSONArray params = new JSONArray();
            params.put(addr);
            params.put("pending");
            request.put("params", params);

            String response = postJson("https://walletapi.onethingpcs.com/getTransactionCount", request.toString(), null);
            System.out.println("getTransactionCount:" + response);
            JSONObject result = new JSONObject(response);
            nonce = result.getString("result");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return nonce;
    }

    /**
     * Sends Nc both in the JSON body and as a header; returns the raw response text, or null if
     * building the request JSON throws.
     */
    private String sendRawTransaction(String signedMessage) {
        JSONObject request = new JSONObject();
        String response = null;
        try {
            request.put("jsonrpc", "2.0");
            request.put("id", 6);
            request.put("method", "eth_sendRawTransaction");
            request.put("Nc", "IN");
            JSONArray params = new JSONArray();
            params.put(signedMessage);
            request.put("params", params);
            Map<String, String> headers = new HashMap<>();
            headers.put("Nc", "IN");

            response = postJson("https://walletapi.onethingpcs.com/sendRawTransaction", request.toString(), headers);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return response;
    }

    /**
     * path is a keystore file, pwd its password and ethers a decimal amount in ether; the result
     * is the server response or an error message.
     */
    public String sendTransaction(String toAddr, String ethers, String pwd, String path) {
        Credentials credentials = null;
        try {
            // An unreadable file and a wrong password are told apart by exception type and mapped
            // to different messages.
            credentials = WalletUtils.loadCredentials(pwd, path);
        } catch (IOException e) {
            e.printStackTrace();
            return "加载钱包失败";
        } catch (CipherException e) {
            e.printStackTrace();
            return "交易密码错误";
        }

        String myAddr = credentials.getAddress();
        // 100000000000 wei is 100 gwei; with a limit of 100000 the fee is at most 10^16 wei, which
        // is 0.01 ether.
        BigInteger _gasPrice = new BigInteger("100000000000");
        BigInteger _gasLimit = new BigInteger("100000");

        String nonceStr = getNonce(myAddr);
        LogUtil.log("Q_M", "sendTransaction nonce=" + nonceStr);
        // getNonce gives "" when the count could not be fetched.
        if (TextUtils.isEmpty(nonceStr)) {
            return "获取nonce失败";
        }
        // Drops the 0x prefix before parsing in base 16, so "0x1a" becomes nonce 26.
        nonceStr = nonceStr.substring(2);
        BigInteger _nonce = new BigInteger(nonceStr, 16);

        // toWei turns the decimal string into wei, e.g. "0.5" into 500000000000000000;
        // toBigInteger drops any fraction below one wei.
        RawTransaction rawTransaction = RawTransaction.createEtherTransaction(_nonce,
                _gasPrice, _gasLimit, toAddr, Convert.toWei(ethers, Convert.Unit.ETHER).toBigInteger());
        //生成raw data
        byte[] signedMessage = TransactionEncoder.signMessage(rawTransaction, credentials);
        // The signed RLP bytes are sent as a 0x-prefixed hex string, the form
        // eth_sendRawTransaction takes.
        String rawTxHex = "0x" + Hex.toHexString(signedMessage);

        return sendRawTransaction(rawTxHex);
    }
}
