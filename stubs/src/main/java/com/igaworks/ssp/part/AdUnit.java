/* Stand-in for the ad SDK's core (not to be had here): what its ad units share. A load or show answers through
 * the unit's listener on the main looper, with no network. */
package com.igaworks.ssp.part;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.igaworks.ssp.SSPErrorCode;

public abstract class AdUnit {
    /** The ad SDK's server setting: how long the mediation waits for one network, in ms. */
    private int networkScheduleTimeout = 10000;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String placementAppKey;
    private String placementId;
    private boolean loaded;

    protected AdUnit(Context context) {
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

    /** Loaded for any placement id; an empty one fails. */
    public void loadAd() {
        final String id = placementId;
        handler.post(() -> {
            loaded = id != null && !id.isEmpty();
            if (loaded) onLoaded();
            else onLoadFailed(new SSPErrorCode(SSPErrorCode.INVALID_PLACEMENT_ID));
        });
    }

    protected boolean loaded() {
        return loaded;
    }

    /** Shows the loaded ad, which the viewer watches and closes; it then needs a new load. */
    public void showAd() {
        handler.post(() -> {
            if (!loaded) {
                onShowFailed();
                return;
            }
            loaded = false;
            onShown();
        });
    }

    protected abstract void onLoaded();

    protected abstract void onLoadFailed(SSPErrorCode errorCode);

    protected abstract void onShowFailed();

    protected abstract void onShown();
}
