/* Stand-in for the InMobi SDK (an ad service, not to be had here; no network): the SDK's set-up. */
package com.inmobi.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

public final class InMobiSdk {

    public enum LogLevel { DEBUG }

    /** How long the stand-in takes to fetch an ad, in ms, as a network would. */
    public static final long LOAD_TIME_MS = 500;

    private static boolean initialized;
    private static LogLevel logLevel;

    private InMobiSdk() {
    }

    /** Answers listener on the main looper: an Error for an empty account id, else null and the SDK is set up. */
    public static void init(Context context, final String accountId, JSONObject consent, final SdkInitializationListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            Error error = null;
            if (accountId == null || accountId.trim().isEmpty()) {
                error = new Error("Invalid account id");
            } else {
                initialized = true;
            }
            if (listener != null) listener.onInitializationComplete(error);
        });
    }

    public static boolean isSDKInitialized() {
        return initialized;
    }

    public static String getVersion() {
        return "1.0.0-standin";
    }

    public static void setLogLevel(LogLevel level) {
        logLevel = level;
    }
}
