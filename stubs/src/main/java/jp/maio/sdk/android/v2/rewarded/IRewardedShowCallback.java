/* Stand-in for the maio SDK (an ad service, not to be had here; no network): told what a shown ad does. */
package jp.maio.sdk.android.v2.rewarded;

import jp.maio.sdk.android.v2.rewarddata.RewardData;

public interface IRewardedShowCallback {
    void opened(Rewarded ad);

    void closed(Rewarded ad);

    void clicked(Rewarded ad);

    void failed(Rewarded ad, int errorCode);

    /** The ad was watched to its end and its reward is earned. */
    void rewarded(Rewarded ad, RewardData rewardData);
}
