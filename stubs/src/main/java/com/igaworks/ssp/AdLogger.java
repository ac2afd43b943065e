/* Stand-in for the ad SDK's core (not to be had here): its logger, writing to Android's log. */
package com.igaworks.ssp;

import android.util.Log;

public class AdLogger {
    private static final String TAG = "AdPopcornSSP";

    public static void log(Thread thread, String message) {
        Log.d(TAG, "[" + thread.getName() + "] " + message);
    }
}
