/*
 * Logging base for String-bodied requests under the tag Q_M. Every result other than NET_ERROR is
 * logged by name only, without the exception, so CACHE and API_RESULT_ERROR look like OK in the
 * log.
 */
package me.velrenia.wankeyun.net;

import java.util.List;

import me.velrenia.wankeyun.util.LogUtil;

/**
 * Base for callbacks with a String body. It only logs the outcome; subclasses override onResult
 * and call super first.
 */
public class StringCallback implements RequestCallback<String> {

    @Override
    public void onResult(Result result, String url, List<String> headers, String body, Exception exception) {
        if (result == Result.NET_ERROR) {
            LogUtil.log("Q_M", "request failed: " + url + " " + exception);
        } else {
            LogUtil.log("Q_M", "request " + result + ": " + url);
        }
    }
}
