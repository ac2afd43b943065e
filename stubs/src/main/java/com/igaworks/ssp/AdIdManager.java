/* Stand-in for the ad SDK's core (not to be had here): the ad id, one made once and kept in the app's preferences. */
package com.igaworks.ssp;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class AdIdManager {
    static final String PREFS = "apssp_standin";
    private static final String KEY_AD_ID = "ad_id";
    private static final AdIdManager INSTANCE = new AdIdManager();

    private volatile String adId;
    private volatile AdIdListener adIdListener;

    public static AdIdManager getInstance() {
        return INSTANCE;
    }

    public boolean isAdIdLoaded() {
        return adId != null;
    }

    public void setAdIdListener(AdIdListener listener) {
        adIdListener = listener;
    }

    String getAdId() {
        return adId;
    }

    /** Stands in for reading the device's advertising id: reads the kept id, or makes and keeps one. */
    public class AdIdFetchThread extends Thread {
        private final Context context;

        public AdIdFetchThread(Context context) {
            this.context = context;
        }

        @Override
        public void run() {
            synchronized (AdIdManager.this) {
                SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
                String id = prefs.getString(KEY_AD_ID, null);
                if (id == null) {
                    id = UUID.randomUUID().toString();
                    prefs.edit().putString(KEY_AD_ID, id).commit();
                }
                adId = id;
            }
            AdIdListener listener = adIdListener;
            if (listener != null) listener.onAdIdLoaded();
        }
    }
}
