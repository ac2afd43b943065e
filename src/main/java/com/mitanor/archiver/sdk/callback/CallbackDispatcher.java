/*
 * Default bodies for HttpCallback's optional hooks. Each one logs the event under the tag
 * HttpCallback at debug level, except onError, which logs at warning level with the exception
 * attached. None of them uses the callback argument.
 */
package com.mitanor.archiver.sdk.callback;

import android.util.Log;

/**
 * HttpCallback 钩子的默认行为：只记日志
 */
public class CallbackDispatcher {

    private static final String TAG = "HttpCallback";

    public static void onFinish(HttpCallback callback) {
        Log.d(TAG, "finish");
    }

    public static void onComplete(HttpCallback callback) {
        Log.d(TAG, "complete");
    }

    public static void onContentLength(HttpCallback callback, long length) {
        Log.d(TAG, "content length " + length);
    }

    public static void onCancel(HttpCallback callback) {
        Log.d(TAG, "cancel");
    }

    public static void onStatus(HttpCallback callback, String message, int code) {
        Log.d(TAG, "status " + code + " " + message);
    }

    public static void onProgress(HttpCallback callback, int progress) {
        Log.d(TAG, "progress " + progress);
    }

    public static void onError(HttpCallback callback, Exception e) {
        Log.w(TAG, "error", e);
    }

    public static void onMessage(HttpCallback callback, String message) {
        Log.d(TAG, message);
    }
}
