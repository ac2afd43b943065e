/* Stand-in for the ad SDK's core (not to be had here): a reward-ad-plus placement's daily status for the user. */
package com.igaworks.ssp.common.model;

public class RewardAdPlusPlacementStatusModel {
    private final String placementId;
    private final int dailyUserLimit;
    private final int dailyUserCount;

    public RewardAdPlusPlacementStatusModel(String placementId, int dailyUserLimit, int dailyUserCount) {
        this.placementId = placementId;
        this.dailyUserLimit = dailyUserLimit;
        this.dailyUserCount = dailyUserCount;
    }

    public String getPlacementId() {
        return placementId;
    }

    public int getDailyUserLimit() {
        return dailyUserLimit;
    }

    public int getDailyUserCount() {
        return dailyUserCount;
    }
}
