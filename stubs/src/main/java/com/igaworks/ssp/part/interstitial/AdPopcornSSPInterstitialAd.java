/* Stand-in for the ad SDK's core (not to be had here): an ad unit of the ad service (an interstitial ad). */
package com.igaworks.ssp.part.interstitial;

import android.content.Context;

import com.igaworks.ssp.SSPErrorCode;
import com.igaworks.ssp.part.AdUnit;
import com.igaworks.ssp.part.interstitial.listener.IInterstitialEventCallbackListener;

/**
 * Relays AdUnit's results to the listener; an unloaded show reports NOT_LOADED, a loaded one
 * reports opened then closed(0) at once, with no click.
 */
public class AdPopcornSSPInterstitialAd extends AdUnit {
    private IInterstitialEventCallbackListener listener;

    public AdPopcornSSPInterstitialAd(Context context) {
        super(context);
    }

    public void setInterstitialEventCallbackListener(IInterstitialEventCallbackListener listener) {
        this.listener = listener;
    }

    public boolean isLoaded() {
        return loaded();
    }

    @Override
    protected void onLoaded() {
        if (listener != null) listener.OnInterstitialLoaded();
    }

    @Override
    protected void onLoadFailed(SSPErrorCode errorCode) {
        if (listener != null) listener.OnInterstitialReceiveFailed(errorCode);
    }

    @Override
    protected void onShowFailed() {
        if (listener != null) listener.OnInterstitialOpenFailed(new SSPErrorCode(SSPErrorCode.NOT_LOADED));
    }

    @Override
    protected void onShown() {
        if (listener == null) return;
        listener.OnInterstitialOpened();
        listener.OnInterstitialClosed(0);
    }
}
