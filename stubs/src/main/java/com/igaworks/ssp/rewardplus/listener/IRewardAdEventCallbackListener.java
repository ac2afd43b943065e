/* Stand-in for the ad SDK's core (not to be had here): told of the reward-ad-plus page's events. */
package com.igaworks.ssp.rewardplus.listener;

public interface IRewardAdEventCallbackListener {
    void OnClosedRewardAdPlusPage();

    void OnEventResult(int resultCode, String message);
}
