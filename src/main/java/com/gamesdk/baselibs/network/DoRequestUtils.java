/*
 * Sends a form-encoded POST on a shared thread pool and hands the parsed JSON reply to a
 * DataCallback. doRequest may first post a loading dialog to the main thread, then runs resolveUrl
 * and post on a worker and turns any failure into a message. It then posts back to the main thread
 * to dismiss the dialog and, when a callback is given, calls one of its two methods. Both
 * main-thread runnables go through the same Handler in posting order, so the show step runs before
 * the dismiss step.
 */
package com.gamesdk.baselibs.network;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.gamesdk.baselibs.network.model.RequestModel;
import com.gamesdk.baselibs.utils.Logger;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 表单POST请求：后台线程发送，结果（JSON）回到主线程。
 * 系统属性 gamesdk.server（如 http://127.0.0.1:8085）把所有请求改发到该地址，保留路径与参数。
 */
public class DoRequestUtils {

    private static final String TAG = "DoRequestUtils";
    /**
     * A cached pool gives each concurrent request its own thread and reuses idle threads.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    public static void doRequest(Context context, final DataCallback callback, final RequestModel model) {
        final Handler main = new Handler(Looper.getMainLooper());
        // A one-element array lets the anonymous runnables set the dialog and later read it,
        // because they can only capture effectively final locals.
        final ProgressDialog[] loading = new ProgressDialog[1];
        // A dialog needs an Activity window, so a plain Context skips it even when showLoading is
        // set.
        if (model.isShowLoading() && context instanceof Activity) {
            final Activity activity = (Activity) context;
            main.post(new Runnable() {
                @Override
                public void run() {
                    // If the activity is already finishing, the dialog is skipped and loading[0]
                    // stays null, so the dismiss step has nothing to do.
                    if (!activity.isFinishing()) {
                        // The dialog is indeterminate and not cancelable, so the user cannot close
                        // it; only the result runnable dismisses it.
                        loading[0] = ProgressDialog.show(activity, null, "加载中...", true, false);
                    }
                }
            });
        }
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final JSONObject[] result = new JSONObject[1];
                String error = null;
                try {
                    // A body that is not a JSON object, such as plain text or a JSON array, throws
                    // JSONException. That exception is caught first, so it gives the parse message
                    // rather than the network one.
                    result[0] = new JSONObject(post(resolveUrl(model.getUrl()), model.getParams()));
                } catch (org.json.JSONException e) {
                    error = "数据解析失败";
                } catch (Exception e) {
                    // Any other failure becomes the network message, with the exception text
                    // appended when there is one; for example, a reply with status 500 gives
                    // "网络连接失败：HTTP 500".
                    error = TextUtils.isEmpty(e.getMessage()) ? "网络连接失败，请检查网络" : "网络连接失败：" + e.getMessage();
                }
                Logger.d(TAG, model.getUrl() + " -> " + (error == null ? result[0] : error));
                // The error is copied into a final local so the main-thread runnable can capture
                // it.
                final String errorMsg = error;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        // The dialog is dismissed before the callback and even when there is no
                        // callback, so it closes whether or not anyone listens.
                        if (loading[0] != null && loading[0].isShowing()) {
                            loading[0].dismiss();
                        }
                        if (callback == null) {
                            return;
                        }
                        // errorMsg is null only when parsing succeeded, so exactly one of the two
                        // methods runs.
                        if (errorMsg == null) {
                            callback.callbackSuccess(result[0]);
                        } else {
                            callback.callbackError(errorMsg);
                        }
                    }
                });
            }
        });
    }

    /**
     * Without the gamesdk.server property, the URL is returned unchanged. Otherwise the URL's path
     * and query are joined to the server value, so a server ending in "/" plus the path
     * "/api/login?x=1" gives the server without its slash followed by "/api/login?x=1".
     */
    private static String resolveUrl(String url) throws Exception {
        String server = System.getProperty("gamesdk.server");
        if (TextUtils.isEmpty(server)) {
            return url;
        }
        // getFile returns the path plus the query, without the fragment. A malformed url throws
        // here, and doRequest reports that as a network failure.
        String file = new URL(url).getFile();
        // Dropping one trailing slash prevents a double slash when the path is appended.
        if (server.endsWith("/")) {
            server = server.substring(0, server.length() - 1);
        }
        // A URL with an empty path still gets a lone "/" as the separator.
        return server + (file.startsWith("/") ? file : "/" + file);
    }

    /**
     * Params become key=value pairs joined by '&', with both sides URL-encoded as UTF-8, in the
     * map's iteration order. A null value is sent as an empty string, and a null or empty map
     * sends an empty body.
     */
    private static String post(String url, Map<String, Object> params) throws Exception {
        StringBuilder form = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                if (form.length() > 0) {
                    form.append('&');
                }
                Object value = entry.getValue();
                form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(value == null ? "" : String.valueOf(value), "UTF-8"));
            }
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            // The connect timeout is 10 s and the read timeout 15 s. Exceeding either throws,
            // which doRequest reports as a network failure.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(15000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = conn.getOutputStream();
            out.write(form.toString().getBytes("UTF-8"));
            out.close();
            // A status of 400 or above raises an exception carrying the code, and the error body
            // is not read.
            int status = conn.getResponseCode();
            if (status >= 400) {
                throw new Exception("HTTP " + status);
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            // Copies the reply in 4096-byte chunks until the stream ends.
            while ((n = in.read(buf)) > 0) {
                body.write(buf, 0, n);
            }
            in.close();
            return body.toString("UTF-8");
        } finally {
            // disconnect runs even when writing or reading throws.
            conn.disconnect();
        }
    }
}
