/* Stand-in for the maio SDK (an ad service, not to be had here; no network): told what a shown ad does. */
package jp.maio.sdk.android.v2.interstitial;

public interface IInterstitialShowCallback {
    void opened(Interstitial ad);

    void closed(Interstitial ad);

    void clicked(Interstitial ad);

    void failed(Interstitial ad, int errorCode);
}
