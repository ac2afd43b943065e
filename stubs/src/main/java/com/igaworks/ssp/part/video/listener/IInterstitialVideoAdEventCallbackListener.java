/* Stand-in for the ad SDK's core (not to be had here): told of an interstitial video ad's events. */
package com.igaworks.ssp.part.video.listener;

import com.igaworks.ssp.SSPErrorCode;

public interface IInterstitialVideoAdEventCallbackListener {
    void OnInterstitialVideoAdClicked();

    void OnInterstitialVideoAdClosed();

    void OnInterstitialVideoAdLoadFailed(SSPErrorCode errorCode);

    void OnInterstitialVideoAdLoaded();

    void OnInterstitialVideoAdOpenFalied();

    void OnInterstitialVideoAdOpened();
}
