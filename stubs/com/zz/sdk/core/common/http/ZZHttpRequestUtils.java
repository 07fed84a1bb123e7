// Stand-in for the DSP ad SDK's ZZHttpRequestUtils, which cannot be had: a plain HTTP POST through
// HttpURLConnection, answered through HttpRequestCallback.
package com.zz.sdk.core.common.http;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class ZZHttpRequestUtils {

    public interface HttpRequestCallback {
        void onSuccess(Object obj);

        void onFailed(Object obj);

        void onException(String msg);
    }

    /**
     * Posts params to url. A JSON answer reaches onSuccess as a JSONObject, any other answer as its
     * text; an HTTP error status reaches onFailed, and an I/O error onException. The app passes
     * null as tag, and the stand-in uses none.
     */
    public static void sendAGHttpRequestForPost(Context context, Object tag, String url, String params, HttpRequestCallback callback) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(params.getBytes(StandardCharsets.UTF_8));
            }
            int code = connection.getResponseCode();
            if (code >= HttpURLConnection.HTTP_BAD_REQUEST) {
                callback.onFailed(code);
                return;
            }
            String body = read(connection.getInputStream());
            try {
                callback.onSuccess(new JSONObject(body));
            } catch (JSONException e) {
                callback.onSuccess(body);
            }
        } catch (IOException e) {
            callback.onException(e.toString());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static String read(InputStream in) throws IOException {
        try (InputStream stream = in) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = stream.read(buffer)) != -1; ) {
                bytes.write(buffer, 0, n);
            }
            return bytes.toString("UTF-8");
        }
    }
}
