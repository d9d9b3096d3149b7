/*
 * Blocking counterpart of HttpClient. Each method calls HttpClient.exchange directly and hands the
 * Response to the callback on the same thread, so it follows the same server override, encoding
 * and result rules.
 */
package me.velrenia.wankeyun.net.http;

import java.util.Map;

import me.velrenia.wankeyun.net.RequestCallback;

/**
 * The same requests as HttpClient, but synchronous: the request runs on the calling thread and
 * the callback is called on it before the method returns. Only for threads that are already off
 * the main thread.
 */
public class ApiClient {

    private static ApiClient instance;

    /**
     * Synchronized, so concurrent first calls still create only one instance.
     */
    public static synchronized ApiClient getInstance() {
        if (instance == null) {
            instance = new ApiClient();
        }
        return instance;
    }

    /**
     * GET with params as the query string; params may be null.
     */
    public void get(String url, Map<String, String> params, String cookie, RequestCallback<String> callback) {
        deliver(url, HttpClient.exchange("GET", url, params, null, cookie), callback);
    }

    /**
     * POST with params as a url-encoded form body; params may be null.
     */
    public void postForm(String url, Map<String, String> params, String cookie, RequestCallback<String> callback) {
        deliver(url, HttpClient.exchange("POST", url, params, null, cookie), callback);
    }

    private void deliver(String url, HttpClient.Response response, RequestCallback<String> callback) {
        // The callback receives the url as passed in, not the one rewritten by HttpClient.resolve.
        callback.onResult(response.result, url, response.headers, response.body, response.exception);
    }
}
