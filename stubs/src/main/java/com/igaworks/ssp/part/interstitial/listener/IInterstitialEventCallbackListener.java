/* Stand-in for the ad SDK's core (not to be had here): told of an interstitial ad's events. */
package com.igaworks.ssp.part.interstitial.listener;

import com.igaworks.ssp.SSPErrorCode;

public interface IInterstitialEventCallbackListener {
    void OnInterstitialClicked();

    void OnInterstitialClosed(int closeType);

    void OnInterstitialLoaded();

    void OnInterstitialOpenFailed(SSPErrorCode errorCode);

    void OnInterstitialOpened();

    void OnInterstitialReceiveFailed(SSPErrorCode errorCode);
}
