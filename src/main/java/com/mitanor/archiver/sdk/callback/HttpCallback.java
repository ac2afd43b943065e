/*
 * Hooks that HttpClient calls on its worker thread. An implementation must supply the three
 * abstract ones, and can override any logging default it needs.
 */
package com.mitanor.archiver.sdk.callback;

import org.json.JSONObject;

/**
 * HttpClient 请求的回调，在请求的工作线程上调用；未覆盖的钩子交给 CallbackDispatcher
 */
public interface HttpCallback {

    /**
     * HttpClient.post calls onStart first. Once a response arrives it calls onStatus and
     * onContentLength, and it calls onError if anything throws. It then calls either onSuccess
     * followed by onComplete, or onFailure, and finally onFinish.
     */
    void onStart();

    void onSuccess(JSONObject data);

    void onFailure(int code, String message);

    default void onFinish() {
        CallbackDispatcher.onFinish(this);
    }

    default void onComplete() {
        CallbackDispatcher.onComplete(this);
    }

    default void onContentLength(long length) {
        CallbackDispatcher.onContentLength(this, length);
    }

    default void onCancel() {
        CallbackDispatcher.onCancel(this);
    }

    default void onStatus(String message, int code) {
        CallbackDispatcher.onStatus(this, message, code);
    }

    default void onProgress(int progress) {
        CallbackDispatcher.onProgress(this, progress);
    }

    default void onError(Exception e) {
        CallbackDispatcher.onError(this, e);
    }

    default void onMessage(String message) {
        CallbackDispatcher.onMessage(this, message);
    }
}
