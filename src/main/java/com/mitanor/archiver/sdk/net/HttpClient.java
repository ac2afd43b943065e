/*
 * Sends POST requests with a JSON or URL-encoded form body, each on a new daemon thread, and
 * reports through HttpCallback on that thread. Before connecting, resolve can redirect the fixed
 * API base to the address held in the mitanor.api.base system property, which Example points at
 * its local server. The response code, the body and any exception together decide whether the
 * callback ends in onSuccess or onFailure.
 */
package com.mitanor.archiver.sdk.net;

import com.mitanor.archiver.sdk.callback.HttpCallback;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.json.JSONObject;

/**
 * 在工作线程上发 HTTP POST；回调也在该线程上：HTTP 200 且应答是 JSON 时 onSuccess，否则 onFailure
 */
public class HttpClient {

    /**
     * resolve rewrites only URLs that start with this exact text.
     */
    private static final String API_BASE = "https://api.sdk.example";
    /** 设置后替换 URL 中的 API_BASE，例如 http://127.0.0.1:8080 */
    private static final String API_BASE_PROPERTY = "mitanor.api.base";

    public static void sendJson(JSONObject json, String url, HttpCallback callback) {
        // The body is the JSON object's toString output.
        post(url, "application/json; charset=utf-8", json.toString(), callback);
    }

    /**
     * Encodes each key and value with URLEncoder, so spaces become +, and joins the pairs with &
     * in the map's iteration order. An empty map posts an empty body.
     */
    public static void sendForm(Map<String, String> params, String url, HttpCallback callback) {
        StringBuilder body = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (body.length() > 0) {
                    body.append('&');
                }
                body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        post(url, "application/x-www-form-urlencoded; charset=utf-8", body.toString(), callback);
    }

    /**
     * The property is read on every call, so setting or clearing it affects the next request. With
     * the property set to B, the API base followed by a path becomes B followed by the same path.
     */
    static String resolve(String url) {
        String base = System.getProperty(API_BASE_PROPERTY);
        if (base != null && url.startsWith(API_BASE)) {
            return base + url.substring(API_BASE.length());
        }
        return url;
    }

    private static void post(final String url, final String contentType, final String body,
                             final HttpCallback callback) {
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                callback.onStart();
                // Stays -1 if the exception happens before a response code is read, and onFailure
                // receives that -1.
                int code = -1;
                String message;
                JSONObject data = null;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(resolve(url)).openConnection();
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", contentType);
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(body.getBytes(StandardCharsets.UTF_8));
                    }
                    code = connection.getResponseCode();
                    message = connection.getResponseMessage();
                    callback.onStatus(message, code);
                    // Codes below 400 read the normal stream and others read the error stream. The
                    // error stream can be null, which is read as empty text.
                    InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
                    String text = in == null ? "" : readAll(in);
                    connection.disconnect();
                    // Reports the length in characters of the decoded text, not in bytes.
                    callback.onContentLength(text.length());
                    // Only exactly 200 is parsed as data, so a 201 or 204 leaves data null and
                    // ends in onFailure. A 200 body that is not JSON throws, and the catch below
                    // turns it into onError plus onFailure with code 200.
                    if (code == HttpURLConnection.HTTP_OK) {
                        data = new JSONObject(text);
                    } else if (text.startsWith("{")) {
                        message = new JSONObject(text).optString("msg", message);
                    }
                } catch (Exception e) {
                    callback.onError(e);
                    // String.valueOf turns a null exception message into "null".
                    message = String.valueOf(e.getMessage());
                }
                // onComplete follows only a success, while onFinish runs last in both cases.
                if (data != null) {
                    callback.onSuccess(data);
                    callback.onComplete();
                } else {
                    callback.onFailure(code, message);
                }
                callback.onFinish();
            }
        }, "HttpClient");
        // A daemon thread does not keep the JVM running while a request is pending.
        worker.setDaemon(true);
        worker.start();
    }

    private static String readAll(InputStream in) throws IOException {
        // Closes the given stream when done and decodes the whole body as UTF-8.
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = input.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
