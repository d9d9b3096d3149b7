/*
 * Runs HTTP requests with HttpURLConnection and reports each one through a RequestCallback. The
 * public methods go through enqueue, which runs exchange on a shared cached thread pool and posts
 * the result to the main looper; ApiClient calls exchange directly instead. exchange rewrites the
 * url with resolve, encodes params with encode, reads the body with read and returns a Response
 * instead of throwing.
 */
package me.velrenia.wankeyun.net.http;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import me.velrenia.wankeyun.net.RequestCallback;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Asynchronous requests: each one runs on a background thread and its callback runs on the main
 * thread. The callback gets the url exactly as the caller passed it.
 */
public class HttpClient {

    /**
     * When set (a base such as "http://127.0.0.1:34567"), every request goes to this server
     * instead of the host named in its url.
     */
    private static final String SERVER_PROPERTY = "wankeyun.server";

    private static HttpClient instance;

    /**
     * A cached pool creates threads as needed and reuses idle ones, so requests run in parallel
     * with no fixed limit.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();

    public static synchronized HttpClient getInstance() {
        if (instance == null) {
            instance = new HttpClient();
        }
        return instance;
    }

    /**
     * Replaces scheme, host and port of url by the server named in the system property
     * wankeyun.server, keeping path and query. Without the property the url is returned unchanged.
     */
    public static String resolve(String url) {
        // The property is read on every call, so setting or clearing it affects the next request.
        String server = System.getProperty(SERVER_PROPERTY);
        int schemeEnd = url.indexOf("://");
        // A url without "://" is not absolute and is returned unchanged.
        if (server == null || server.isEmpty() || schemeEnd < 0) {
            return url;
        }
        int pathStart = schemeEnd + 3;
        while (pathStart < url.length() && url.charAt(pathStart) != '/' && url.charAt(pathStart) != '?') {
            pathStart++;
        }
        return server + url.substring(pathStart);
    }

    /**
     * GET with params as the query string; params may be null.
     */
    public void get(String url, Map<String, String> params, String cookie, RequestCallback<String> callback) {
        enqueue("GET", url, params, null, cookie, callback);
    }

    /**
     * POST with params as a url-encoded form body; params may be null.
     */
    public void postForm(String url, Map<String, String> params, String cookie, RequestCallback<String> callback) {
        enqueue("POST", url, params, null, cookie, callback);
    }

    public void postJson(String url, JSONArray json, RequestCallback<String> callback) {
        // The JSON text is sent as the body, and postJson never sends a cookie.
        enqueue("POST", url, null, json.toString(), null, callback);
    }

    public void postJson(String url, JSONObject json, RequestCallback<String> callback) {
        enqueue("POST", url, null, json.toString(), null, callback);
    }

    private void enqueue(final String method, final String url, final Map<String, String> params,
                         final String json, final String cookie, final RequestCallback<String> callback) {
        // Network work stays off the main thread and only the callback is posted back, so callback
        // must not be null.
        executor.execute(() -> {
            final Response response = exchange(method, url, params, json, cookie);
            // A new Handler bound to the main looper for each request, so the callback runs on the
            // main thread whichever thread called enqueue.
            new Handler(Looper.getMainLooper()).post(() -> callback.onResult(response.result, url,
                    response.headers, response.body, response.exception));
        });
    }

    /**
     * Performs one request on the calling thread. GET sends params as the query string; POST sends
     * json if given, else params as a url-encoded form. HTTP 200 gives OK with the body and the
     * Set-Cookie values; any other status or failure gives NET_ERROR with the exception.
     */
    static Response exchange(String method, String url, Map<String, String> params, String json, String cookie) {
        Response response = new Response();
        HttpURLConnection connection = null;
        try {
            String target = resolve(url);
            byte[] body = null;
            String contentType = null;
            // json takes precedence: when it is given, params are ignored.
            if (json != null) {
                body = json.getBytes("UTF-8");
                contentType = "application/json; charset=UTF-8";
            } else if ("GET".equals(method)) {
                if (params != null && !params.isEmpty()) {
                    // Joins with & when the url already has a query. Example: "/p?a=1" plus {b=2}
                    // gives "/p?a=1&b=2".
                    target += (target.indexOf('?') < 0 ? "?" : "&") + encode(params);
                }
            } else {
                // A POST without params still sends an empty form body, so a Content-Type is
                // always set.
                body = (params == null ? "" : encode(params)).getBytes("UTF-8");
                contentType = "application/x-www-form-urlencoded; charset=UTF-8";
            }

            connection = (HttpURLConnection) new URL(target).openConnection();
            connection.setRequestMethod(method);
            connection.setUseCaches(false);
            if (cookie != null && !cookie.isEmpty()) {
                connection.setRequestProperty("Cookie", cookie);
            }
            if (body != null) {
                // Output must be enabled before getOutputStream, and the body is written before
                // getResponseCode waits for the answer.
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", contentType);
                OutputStream outputStream = connection.getOutputStream();
                outputStream.write(body);
                outputStream.close();
            }

            int code = connection.getResponseCode();
            // Any status other than 200, including other 2xx codes such as 204, becomes NET_ERROR,
            // and the error body is not read.
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code + " " + url);
            }
            response.body = read(connection.getInputStream());
            response.headers = new ArrayList<>();
            // Header names may arrive in any case and the status line has a null key;
            // equalsIgnoreCase on the constant handles both.
            for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
                if ("Set-Cookie".equalsIgnoreCase(header.getKey())) {
                    response.headers.addAll(header.getValue());
                }
            }
            response.result = RequestCallback.Result.OK;
        } catch (Exception e) {
            // Catching Exception turns bad urls, encoding errors and runtime exceptions into
            // NET_ERROR as well, so callers always get a Response.
            response.result = RequestCallback.Result.NET_ERROR;
            response.exception = e;
        } finally {
            if (connection != null) {
                // disconnect runs after both success and failure.
                connection.disconnect();
            }
        }
        return response;
    }

    private static String encode(Map<String, String> params) throws IOException {
        StringBuilder builder = new StringBuilder();
        // Pairs are joined in the map's iteration order, so a LinkedHashMap keeps insertion order
        // on the wire.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (builder.length() > 0) {
                builder.append('&');
            }
            // String.valueOf sends a null value as "null", the same text AppUtil.signParams signs.
            builder.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
        }
        return builder.toString();
    }

    private static String read(InputStream inputStream) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The body is collected in 4 KB chunks and decoded only at the end, so a multi-byte UTF-8
        // character split across two chunks stays intact.
        byte[] buffer = new byte[4096];
        int count;
        try {
            while ((count = inputStream.read(buffer)) != -1) {
                bytes.write(buffer, 0, count);
            }
        } finally {
            inputStream.close();
        }
        return bytes.toString("UTF-8");
    }

    /**
     * Outcome of one exchange: result, body and Set-Cookie values, or the exception.
     */
    static class Response {
        /**
         * Set to OK only after the body and cookies have been read; any failure leaves NET_ERROR.
         */
        RequestCallback.Result result;
        String body;
        /**
         * Null unless the result is OK; an OK answer without cookies gives an empty list.
         */
        List<String> headers;
        Exception exception;
    }
}
