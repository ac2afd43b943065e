/* Stand-in for the InMobi SDK (an ad service, not to be had here; no network): a full-screen ad (interstitial or video). */
package com.inmobi.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.inmobi.ads.listeners.InterstitialAdEventListener;
import com.inmobi.sdk.InMobiSdk;

import java.util.HashMap;

public class InMobiInterstitial {
    private final long placementId;
    private final InterstitialAdEventListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean ready;

    public InMobiInterstitial(Context context, long placementId, InterstitialAdEventListener listener) {
        this.placementId = placementId;
        this.listener = listener;
    }

    /** Answers on the main looper after the fetch time: loaded, or failed before set-up or for a placement id under 1. */
    public void load() {
        ready = false;
        final String failure = !InMobiSdk.isSDKInitialized() ? "SDK not initialized"
                : placementId <= 0 ? "Invalid placement id : " + placementId : null;
        main.postDelayed(() -> {
            if (failure != null) {
                listener.onAdLoadFailed(this, new InMobiAdRequestStatus(failure));
            } else {
                ready = true;
                listener.onAdLoadSucceeded(this, new AdMetaInfo());
            }
        }, InMobiSdk.LOAD_TIME_MS);
    }

    public boolean isReady() {
        return ready;
    }

    /** Plays the loaded ad to its end: displayed, impression, rewards unlocked, dismissed; not loaded: display failed. */
    public void show() {
        final boolean wasReady = ready;
        ready = false;
        main.post(() -> {
            if (!wasReady) {
                listener.onAdDisplayFailed(this);
                return;
            }
            listener.onAdDisplayed(this, new AdMetaInfo());
            listener.onAdImpression(this);
            listener.onRewardsUnlocked(this, new HashMap<>());
            listener.onAdDismissed(this);
        });
    }
}
