/* Stand-in for the ad SDK's core (not to be had here): its entry points; no network. */
package com.igaworks.ssp;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AdPopcornSSP {
    private static volatile boolean initialized;
    private static volatile boolean logEnabled;

    public static void init(Context context, final SdkInitListener listener) {
        initialized = true;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.onInitializationFinished();
        });
    }

    public static boolean isInitialized(Context context) {
        return initialized;
    }

    public static void destroy() {
        initialized = false;
    }

    public static String getADID() {
        return AdIdManager.getInstance().getAdId();
    }

    /**
     * Only stores the flag, which nothing reads; AdLogger always logs, unlike the SDK, where this
     * toggles logging.
     */
    public static void setLogEnable(boolean enable) {
        logEnabled = enable;
    }

    public static void setUserId(Context context, String userId) {
        context.getSharedPreferences(AdIdManager.PREFS, Context.MODE_PRIVATE).edit().putString("user_id", userId).apply();
    }
}
