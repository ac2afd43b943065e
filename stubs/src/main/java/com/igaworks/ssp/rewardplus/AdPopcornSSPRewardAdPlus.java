/* Stand-in for the ad SDK's core (not to be had here): reward-ad-plus, the user's daily status kept here; no network. */
package com.igaworks.ssp.rewardplus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.igaworks.ssp.common.model.RewardAdPlusPlacementStatusModel;
import com.igaworks.ssp.rewardplus.listener.IRewardAdEventCallbackListener;
import com.igaworks.ssp.rewardplus.listener.IRewardAdPlusUserStatusCallbackListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps per-placement counts that never rise, so a placement asked about reports 0 of 10; with no
 * id, every placement asked so far is listed and boxCount sums what remains, e.g. two seen give
 * 20. The event listener is only stored.
 */
public class AdPopcornSSPRewardAdPlus {
    /** Rewards a user may take from one placement a day. */
    private static final int DAILY_USER_LIMIT = 10;
    /** Rewards taken today, by placement id; nothing in the stand-in hands out rewards, so each starts at 0. */
    private static final Map<String, Integer> dailyUserCounts = new LinkedHashMap<>();
    private static IRewardAdEventCallbackListener eventListener;

    public static void getRewardAdPlusUserStatus(Context context, final String placementId,
                                                 final IRewardAdPlusUserStatusCallbackListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) return;
            synchronized (dailyUserCounts) {
                if (placementId != null) {
                    if (!dailyUserCounts.containsKey(placementId)) dailyUserCounts.put(placementId, 0);
                    listener.OnRewardAdPlusUserPlacementStatus(true, placementId, DAILY_USER_LIMIT, dailyUserCounts.get(placementId));
                    return;
                }
                List<RewardAdPlusPlacementStatusModel> list = new ArrayList<>();
                int boxCount = 0;
                for (Map.Entry<String, Integer> e : dailyUserCounts.entrySet()) {
                    list.add(new RewardAdPlusPlacementStatusModel(e.getKey(), DAILY_USER_LIMIT, e.getValue()));
                    boxCount += DAILY_USER_LIMIT - e.getValue();
                }
                listener.OnRewardAdPlusUserMediaStatus(true, boxCount, list);
            }
        });
    }

    public static void openRewardAdPlusPage(Context context, String version) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("apssp-standin://rewardadplus?version=" + Uri.encode(version)));
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void setRewardAdPlusEventListener(IRewardAdEventCallbackListener listener) {
        eventListener = listener;
    }
}
