/* Stand-in for the ad SDK's core (not to be had here): an ad unit of the ad service (an interstitial ad);
 * it answers through its listener on the main looper, with no network. */
package com.igaworks.ssp.part.interstitial;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.igaworks.ssp.SSPErrorCode;
import com.igaworks.ssp.part.interstitial.listener.IInterstitialEventCallbackListener;

public class AdPopcornSSPInterstitialAd {
    private final Context context;
    /** The ad SDK's server setting: how long the mediation waits for one network, in ms. */
    private int networkScheduleTimeout = 10000;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String placementAppKey;
    private String placementId;
    private IInterstitialEventCallbackListener listener;
    private boolean loaded;

    public AdPopcornSSPInterstitialAd(Context context) {
        this.context = context;
    }

    public int getNetworkScheduleTimeout() {
        return networkScheduleTimeout;
    }

    public void setNetworkScheduleTimeout(int networkScheduleTimeout) {
        this.networkScheduleTimeout = networkScheduleTimeout;
    }

    public void setPlacementAppKey(String placementAppKey) {
        this.placementAppKey = placementAppKey;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public void setInterstitialEventCallbackListener(IInterstitialEventCallbackListener listener) {
        this.listener = listener;
    }

    /** Loaded for any placement id; an empty one fails. */
    public void loadAd() {
        final String id = placementId;
        handler.post(() -> {
            loaded = id != null && !id.isEmpty();
            if (listener == null) return;
            if (loaded) listener.OnInterstitialLoaded();
            else listener.OnInterstitialReceiveFailed(new SSPErrorCode(SSPErrorCode.INVALID_PLACEMENT_ID));
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    /** Shows the loaded ad, which the viewer watches to the end and closes; it then needs a new load. */
    public void showAd() {
        handler.post(() -> {
            if (!loaded) {
                if (listener != null) listener.OnInterstitialOpenFailed(new SSPErrorCode(SSPErrorCode.NOT_LOADED));
                return;
            }
            loaded = false;
            if (listener == null) return;
            listener.OnInterstitialOpened();
            listener.OnInterstitialClosed(0);
        });
    }
}
