/*
 * Single-method callback that HttpClient and ApiClient both use; HttpClient.exchange only ever
 * sets OK or NET_ERROR.
 */
package me.velrenia.wankeyun.net;

import java.util.List;

/**
 * Receives the outcome of one request. url is the url exactly as the caller passed it, and
 * headers holds the response's Set-Cookie values.
 */
public interface RequestCallback<T> {

    enum Result {
        OK, CACHE, NET_ERROR, API_RESULT_ERROR
    }

    void onResult(Result result, String url, List<String> headers, T body, Exception exception);
}
