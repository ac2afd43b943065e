/* Stand-in for the ad SDK's core (not to be had here): told the user's reward-ad-plus status. */
package com.igaworks.ssp.rewardplus.listener;

import com.igaworks.ssp.common.model.RewardAdPlusPlacementStatusModel;

import java.util.List;

public interface IRewardAdPlusUserStatusCallbackListener {
    void OnRewardAdPlusUserMediaStatus(boolean result, int boxCount, List<RewardAdPlusPlacementStatusModel> placementStatus);

    void OnRewardAdPlusUserPlacementStatus(boolean result, String placementId, int dailyUserLimit, int dailyUserCount);
}
