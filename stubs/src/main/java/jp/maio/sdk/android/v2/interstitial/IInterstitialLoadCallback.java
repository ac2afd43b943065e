/* Stand-in for the maio SDK (an ad service, not to be had here; no network): told how a load ended. */
package jp.maio.sdk.android.v2.interstitial;

public interface IInterstitialLoadCallback {
    void loaded(Interstitial ad);

    void failed(Interstitial ad, int errorCode);
}
