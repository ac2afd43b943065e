/* Stand-in for the InMobi SDK (an ad service, not to be had here; no network): a banner, a plain coloured view of the asked size. */
package com.inmobi.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.inmobi.ads.listeners.BannerAdEventListener;
import com.inmobi.sdk.InMobiSdk;

public class InMobiBanner extends View {
    private final long placementId;
    private final Handler main = new Handler(Looper.getMainLooper());
    private BannerAdEventListener listener;
    private boolean destroyed;

    public InMobiBanner(Context context, long placementId) {
        super(context);
        this.placementId = placementId;
        setBackgroundColor(Color.rgb(0x2E, 0x7D, 0x32));
    }

    /** Sets the banner's size in dp. */
    public void setBannerSize(int widthDp, int heightDp) {
        float density = getResources().getDisplayMetrics().density;
        setLayoutParams(new ViewGroup.LayoutParams(Math.round(widthDp * density), Math.round(heightDp * density)));
    }

    public void setListener(BannerAdEventListener listener) {
        this.listener = listener;
    }

    /** Answers the listener on the main looper after the fetch time, as InMobiInterstitial.load does; a destroyed banner answers nothing. */
    public void load() {
        final String failure = !InMobiSdk.isSDKInitialized() ? "SDK not initialized"
                : placementId <= 0 ? "Invalid placement id : " + placementId : null;
        main.postDelayed(() -> {
            if (destroyed || listener == null) return;
            if (failure != null) {
                listener.onAdLoadFailed(this, new InMobiAdRequestStatus(failure));
            } else {
                listener.onAdLoadSucceeded(this, new AdMetaInfo());
            }
        }, InMobiSdk.LOAD_TIME_MS);
    }

    public void destroy() {
        destroyed = true;
        main.removeCallbacksAndMessages(null);
    }
}
