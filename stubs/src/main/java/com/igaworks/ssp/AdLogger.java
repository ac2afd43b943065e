/* Stand-in for the ad SDK's core (not to be had here): its logger, writing to Android's log. */
package com.igaworks.ssp;

import android.util.Log;

public class AdLogger {
    private static final String TAG = "AdPopcornSSP";

    public static void log(Thread thread, String message) {
        Log.d(TAG, "[" + thread.getName() + "] " + message);
    }

    public static void a(Thread thread, String message) {
        log(thread, message);
    }

    public static void a(Thread thread, Throwable error) {
        Log.e(TAG, "[" + thread.getName() + "] " + error, error);
    }

    /** Debug line about the ad placement placementId. */
    public static void a(String placementId, Thread thread, String message) {
        Log.d(TAG, "[" + thread.getName() + "] [" + placementId + "] " + message);
    }

    /** Warning about the ad placement placementId, such as a time out. */
    public static void b(String placementId, Thread thread, String message) {
        Log.w(TAG, "[" + thread.getName() + "] [" + placementId + "] " + message);
    }

    /** Information about the ad placement placementId, such as a load starting. */
    public static void c(String placementId, Thread thread, String message) {
        Log.i(TAG, "[" + thread.getName() + "] [" + placementId + "] " + message);
    }
}
