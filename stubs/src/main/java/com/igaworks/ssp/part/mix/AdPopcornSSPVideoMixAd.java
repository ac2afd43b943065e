/* Stand-in for the ad SDK's core (not to be had here): an ad unit of the ad service (a video mix ad). */
package com.igaworks.ssp.part.mix;

import android.content.Context;

import com.igaworks.ssp.SSPErrorCode;
import com.igaworks.ssp.part.AdUnit;
import com.igaworks.ssp.part.mix.listener.IVideoMixAdEventCallbackListener;

/**
 * Relays AdUnit's results to the listener; a loaded show reports opened, play completed with one
 * item, then closed(0) at once, with no click.
 */
public class AdPopcornSSPVideoMixAd extends AdUnit {
    private IVideoMixAdEventCallbackListener listener;

    public AdPopcornSSPVideoMixAd(Context context) {
        super(context);
    }

    public void setVideoMixAdEventCallbackListener(IVideoMixAdEventCallbackListener listener) {
        this.listener = listener;
    }

    public boolean isReady() {
        return loaded();
    }

    @Override
    protected void onLoaded() {
        if (listener != null) listener.OnVideoMixAdLoaded();
    }

    @Override
    protected void onLoadFailed(SSPErrorCode errorCode) {
        if (listener != null) listener.OnVideoMixAdLoadFailed(errorCode);
    }

    @Override
    protected void onShowFailed() {
        if (listener != null) listener.OnVideoMixAdOpenFailed();
    }

    @Override
    protected void onShown() {
        if (listener == null) return;
        listener.OnVideoMixAdOpened();
        listener.OnVideoMixPlayCompleted(1, true);
        listener.OnVideoMixAdClosed(0);
    }
}
