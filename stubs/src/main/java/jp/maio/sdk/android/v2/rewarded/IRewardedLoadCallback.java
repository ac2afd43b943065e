/* Stand-in for the maio SDK (an ad service, not to be had here; no network): told how a load ended. */
package jp.maio.sdk.android.v2.rewarded;

public interface IRewardedLoadCallback {
    void loaded(Rewarded ad);

    void failed(Rewarded ad, int errorCode);
}
