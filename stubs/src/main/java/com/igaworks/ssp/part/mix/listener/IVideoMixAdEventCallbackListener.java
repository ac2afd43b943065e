/* Stand-in for the ad SDK's core (not to be had here): told of a video mix ad's events. */
package com.igaworks.ssp.part.mix.listener;

import com.igaworks.ssp.SSPErrorCode;

public interface IVideoMixAdEventCallbackListener {
    void OnVideoMixAdClicked();

    void OnVideoMixAdClosed(int campaignType);

    void OnVideoMixAdLoadFailed(SSPErrorCode errorCode);

    void OnVideoMixAdLoaded();

    void OnVideoMixAdOpenFailed();

    void OnVideoMixAdOpened();

    void OnVideoMixPlayCompleted(int rewardItemCount, boolean isCompleted);
}
