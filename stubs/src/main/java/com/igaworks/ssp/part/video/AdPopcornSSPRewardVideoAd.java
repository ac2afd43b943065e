/* Stand-in for the ad SDK's core (not to be had here): an ad unit of the ad service (a reward video ad). */
package com.igaworks.ssp.part.video;

import android.content.Context;

import com.igaworks.ssp.SSPErrorCode;
import com.igaworks.ssp.part.AdUnit;
import com.igaworks.ssp.part.video.listener.IRewardVideoAdEventCallbackListener;

/**
 * Relays AdUnit's results; a loaded show reports opened, play completed with one item, then closed
 * at once; OnRewardPlusCompleted and clicks never come.
 */
public class AdPopcornSSPRewardVideoAd extends AdUnit {
    private IRewardVideoAdEventCallbackListener listener;

    public AdPopcornSSPRewardVideoAd(Context context) {
        super(context);
    }

    public void setRewardVideoAdEventCallbackListener(IRewardVideoAdEventCallbackListener listener) {
        this.listener = listener;
    }

    public boolean isReady() {
        return loaded();
    }

    @Override
    protected void onLoaded() {
        if (listener != null) listener.OnRewardVideoAdLoaded();
    }

    @Override
    protected void onLoadFailed(SSPErrorCode errorCode) {
        if (listener != null) listener.OnRewardVideoAdLoadFailed(errorCode);
    }

    @Override
    protected void onShowFailed() {
        if (listener != null) listener.OnRewardVideoAdOpenFalied();
    }

    @Override
    protected void onShown() {
        if (listener == null) return;
        listener.OnRewardVideoAdOpened();
        listener.OnRewardVideoPlayCompleted(1, true);
        listener.OnRewardVideoAdClosed();
    }
}
