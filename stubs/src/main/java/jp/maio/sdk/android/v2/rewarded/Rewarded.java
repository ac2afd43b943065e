/* Stand-in for the maio SDK (an ad service, not to be had here; no network): a full-screen rewarded ad. */
package jp.maio.sdk.android.v2.rewarded;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import jp.maio.sdk.android.v2.request.MaioRequest;
import jp.maio.sdk.android.v2.rewarddata.RewardData;

public class Rewarded {
    /** How long the stand-in takes to fetch an ad, in ms, as a network would. */
    public static final long LOAD_TIME_MS = 500;
    /** A load failed: the request names no zone. */
    public static final int ERROR_NO_ZONE = 1;
    /** A show failed: no ad is loaded. */
    public static final int ERROR_NOT_LOADED = 2;

    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean loaded;

    /** Answers callback on the main looper after the fetch time: loaded, or failed for an empty zone id. */
    public static Rewarded loadAd(MaioRequest request, Context context, final IRewardedLoadCallback callback) {
        final Rewarded ad = new Rewarded();
        final String zoneId = request.getZoneId();
        ad.main.postDelayed(() -> {
            if (zoneId == null || zoneId.isEmpty()) {
                callback.failed(ad, ERROR_NO_ZONE);
            } else {
                ad.loaded = true;
                callback.loaded(ad);
            }
        }, LOAD_TIME_MS);
        return ad;
    }

    /** Plays the loaded ad to its end on the main looper: opened, rewarded, then closed; not loaded: failed. */
    public void show(Context context, final IRewardedShowCallback callback) {
        final boolean wasLoaded = loaded;
        loaded = false;
        main.post(() -> {
            if (!wasLoaded) {
                callback.failed(this, ERROR_NOT_LOADED);
                return;
            }
            callback.opened(this);
            callback.rewarded(this, new RewardData());
            callback.closed(this);
        });
    }
}
