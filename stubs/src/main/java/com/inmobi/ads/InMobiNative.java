/* Stand-in for the InMobi SDK (an ad service, not to be had here; no network): a native ad whose parts the app lays out itself. */
package com.inmobi.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.inmobi.ads.listeners.NativeAdEventListener;
import com.inmobi.media.ads.nativeAd.InMobiNativeViewData;
import com.inmobi.sdk.InMobiSdk;

public class InMobiNative {

    /** An image of the ad, found at a URL. */
    public static class Icon {
        private final String url;

        public Icon(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }

    private final Context context;
    private final long placementId;
    private final NativeAdEventListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean loaded;
    private boolean destroyed;
    private View mediaView;
    private View adChoiceIcon;

    public InMobiNative(Context context, long placementId, NativeAdEventListener listener) {
        this.context = context;
        this.placementId = placementId;
        this.listener = listener;
    }

    /** Answers on the main looper after the fetch time, as InMobiInterstitial.load does; a destroyed ad answers nothing. */
    public void load() {
        final String failure = !InMobiSdk.isSDKInitialized() ? "SDK not initialized"
                : placementId <= 0 ? "Invalid placement id : " + placementId : null;
        main.postDelayed(() -> {
            if (destroyed) return;
            if (failure != null) {
                listener.onAdLoadFailed(this, new InMobiAdRequestStatus(failure));
            } else {
                loaded = true;
                listener.onAdLoadSucceeded(this, new AdMetaInfo());
            }
        }, InMobiSdk.LOAD_TIME_MS);
    }

    public void destroy() {
        destroyed = true;
        loaded = false;
        main.removeCallbacksAndMessages(null);
    }

    public String getAdTitle() {
        return loaded ? "Ad " + placementId : null;
    }

    public String getAdDescription() {
        return loaded ? "Stand-in ad for placement " + placementId : null;
    }

    public String getCtaText() {
        return loaded ? "Learn more" : null;
    }

    public String getAdvertiserName() {
        return loaded ? "InMobi stand-in" : null;
    }

    /** The stand-in's ads carry no icon image. */
    public Icon getAdIcon() {
        return null;
    }

    /** The stand-in's ads carry no rating. */
    public float getAdRating() {
        return 0f;
    }

    /** The ad's main content: a plain grey view. */
    public View getMediaView() {
        if (!loaded) return null;
        if (mediaView == null) {
            mediaView = new View(context);
            mediaView.setBackgroundColor(Color.GRAY);
        }
        return mediaView;
    }

    /** The AdChoices mark: a small plain blue view. */
    public View getAdChoiceIcon() {
        if (!loaded) return null;
        if (adChoiceIcon == null) {
            adChoiceIcon = new View(context);
            adChoiceIcon.setBackgroundColor(Color.rgb(0x15, 0x65, 0xC0));
        }
        return adChoiceIcon;
    }

    /** Counts an impression (answered on the main looper) and makes the given views report clicks. */
    public void registerViewForTracking(InMobiNativeViewData viewData) {
        for (View view : viewData.getClickableViews()) {
            view.setOnClickListener(v -> listener.onAdClicked(this));
        }
        main.post(() -> {
            if (!destroyed) listener.onAdImpression(this);
        });
    }
}
