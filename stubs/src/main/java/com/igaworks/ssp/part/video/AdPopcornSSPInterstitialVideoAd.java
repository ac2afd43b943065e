/* Stand-in for the ad SDK's core (not to be had here): an ad unit of the ad service (an interstitial video ad). */
package com.igaworks.ssp.part.video;

import android.content.Context;

import com.igaworks.ssp.SSPErrorCode;
import com.igaworks.ssp.part.AdUnit;
import com.igaworks.ssp.part.video.listener.IInterstitialVideoAdEventCallbackListener;

/**
 * Relays AdUnit's results; isReady is true between a successful load and the next show, which
 * reports opened then closed at once, with no click.
 */
public class AdPopcornSSPInterstitialVideoAd extends AdUnit {
    private IInterstitialVideoAdEventCallbackListener listener;

    public AdPopcornSSPInterstitialVideoAd(Context context) {
        super(context);
    }

    public void setEventCallbackListener(IInterstitialVideoAdEventCallbackListener listener) {
        this.listener = listener;
    }

    public boolean isReady() {
        return loaded();
    }

    @Override
    protected void onLoaded() {
        if (listener != null) listener.OnInterstitialVideoAdLoaded();
    }

    @Override
    protected void onLoadFailed(SSPErrorCode errorCode) {
        if (listener != null) listener.OnInterstitialVideoAdLoadFailed(errorCode);
    }

    @Override
    protected void onShowFailed() {
        if (listener != null) listener.OnInterstitialVideoAdOpenFalied();
    }

    @Override
    protected void onShown() {
        if (listener == null) return;
        listener.OnInterstitialVideoAdOpened();
        listener.OnInterstitialVideoAdClosed();
    }
}
