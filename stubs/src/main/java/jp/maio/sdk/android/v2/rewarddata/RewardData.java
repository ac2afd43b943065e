/* Stand-in for the maio SDK (an ad service, not to be had here; no network): the reward a watched rewarded ad gives. */
package jp.maio.sdk.android.v2.rewarddata;

public class RewardData {
}
