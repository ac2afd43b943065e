/*
 * Drives the maio mediation adapter through its load, show, time-out and refusal paths on a fake
 * clock that AdapterEvents.idle advances. Each adapter callback is logged as a string in
 * events.log, so each test asserts the whole ordered log rather than single calls. JUnit builds a
 * new instance for each test, so the adapter, its listener and the log never carry over between
 * tests. Most tests idle 11000 ms after a load so the load has answered before the show.
 */
package com.igaworks.ssp.common.adapter;

import static com.igaworks.ssp.common.adapter.AdapterEvents.idle;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.igaworks.ssp.AdNetwork;
import com.igaworks.ssp.AdNetworkInfo;
import com.igaworks.ssp.AdSize;
import com.igaworks.ssp.MediationAdapterConfig;
import com.igaworks.ssp.part.banner.AdPopcornSSPBannerAd;
import com.igaworks.ssp.part.custom.AdPopcornSSPReactNativeAd;
import com.igaworks.ssp.part.interstitial.AdPopcornSSPInterstitialAd;
import com.igaworks.ssp.part.mix.AdPopcornSSPVideoMixAd;
import com.igaworks.ssp.part.modalad.AdPopcornSSPModalAd;
import com.igaworks.ssp.part.nativead.AdPopcornSSPNativeAd;
import com.igaworks.ssp.part.splash.AdPopcornSSPSplashAd;
import com.igaworks.ssp.part.video.AdPopcornSSPInterstitialVideoAd;
import com.igaworks.ssp.part.video.AdPopcornSSPRewardVideoAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

import jp.maio.sdk.android.v2.rewarded.Rewarded;

@RunWith(RobolectricTestRunner.class)
public class MaioAdapterTest {
    /**
     * Expected log line for a granted reward, built from the network's b() value so it follows
     * whatever the adapter puts there.
     */
    private static final String REWARD = "reward(" + AdNetwork.MAIO.b() + ",true)";
    private final Context ctx = RuntimeEnvironment.getApplication();
    private final MaioAdapter adapter = new MaioAdapter();
    /**
     * Hooks the log to the adapter's callbacks. The first test also passes it to initializeSDK,
     * which is where the "init" entry comes from.
     */
    private final AdapterEvents events = AdapterEvents.listenTo(adapter);

    /**
     * Builds a waterfall entry at the given index. An empty zoneId is what makes the failing load
     * report Rewarded.ERROR_NO_ZONE.
     */
    private static AdNetworkInfo entry(int index, String zoneId) {
        return AdapterEvents.waterfall(index, "MaioMediaId", "media-1", "MaioZoneId", zoneId);
    }

    @Test
    public void rewardVideoLoadsAtItsIndexAndShowsWithReward() {
        adapter.initializeSDK(ctx, new MediationAdapterConfig(Map.of()), events);
        AdNetworkInfo info = entry(2, "zone-r");
        // The last argument repeats the waterfall index, and every log entry for this load carries
        // it, as in b(2) and a(2).
        adapter.loadRewardVideoAd(ctx, new AdPopcornSSPRewardVideoAd(ctx), info, false, 2);
        idle(11000); // past the schedule timeout: an answered load never times out
        adapter.showRewardVideoAd(ctx, info, false, 2);
        idle(0);
        assertEquals(List.of("init", "b(2)", "a(2)", REWARD, "a()"), events.log);
    }

    @Test
    public void interstitialVideoLoadsAndShowsThroughItsListener() {
        // There is no initializeSDK call here and the expected log has no "init" entry, so loading
        // does not wait for an init step.
        AdNetworkInfo info = entry(1, "zone-i");
        adapter.loadInterstitialVideoAd(ctx, new AdPopcornSSPInterstitialVideoAd(ctx), info, false, 1);
        idle(11000);
        adapter.showInterstitialVideoAd(ctx, info, false, 1);
        idle(0);
        assertEquals(List.of("b(1)", "a(1)", "a()"), events.log);
    }

    @Test
    public void failedLoadStopsItsTimerAndUnansweredLoadTimesOutOnce() {
        adapter.loadRewardVideoAd(ctx, new AdPopcornSSPRewardVideoAd(ctx), entry(0, ""), false, 0);
        idle(11000);
        AdPopcornSSPInterstitialVideoAd unit = new AdPopcornSSPInterstitialVideoAd(ctx);
        unit.setNetworkScheduleTimeout((int) Rewarded.LOAD_TIME_MS / 5); // shorter than maio takes to answer
        adapter.loadInterstitialVideoAd(ctx, unit, entry(1, "zone-i"), false, 1);
        // Advancing by exactly the schedule timeout fires index 1's timer while its load is still
        // pending.
        idle(Rewarded.LOAD_TIME_MS / 5);
        assertEquals(List.of("a(0,errorCode : " + Rewarded.ERROR_NO_ZONE + ")", "a(1,time out)"), events.log);
        idle(11000);
        // The late answer still logs b(1) but adds no second time-out. The index 0 load, which had
        // already failed, never timed out.
        assertEquals(List.of("a(0,errorCode : " + Rewarded.ERROR_NO_ZONE + ")", "a(1,time out)", "b(1)"), events.log);
    }

    @Test
    public void videoMixType6IsAnInterstitialType4RewardedAndOthersFail() {
        AdPopcornSSPVideoMixAd unit = new AdPopcornSSPVideoMixAd(ctx);
        AdNetworkInfo info = entry(0, "zone-m");
        // Type 6 goes through the interstitial path and type 4 through the rewarded path, which is
        // why only the second round logs REWARD before a().
        for (int type : new int[] {6, 4}) {
            adapter.loadAd(ctx, unit, info, false, 0, type);
            idle(11000);
            adapter.showAd(ctx, info, false, 0, type);
            idle(0);
        }
        // Type 2 is refused at load time, logging the unsupported-type message; the show that
        // follows logs c(0) instead of opening anything.
        adapter.loadAd(ctx, unit, info, false, 0, 2);
        adapter.showAd(ctx, info, false, 0, 2);
        idle(11000);
        assertEquals(List.of("b(0)", "a(0)", "a()", "b(0)", "a(0)", REWARD, "a()",
                "a(0,does not support videoMix campaign type)", "c(0)"), events.log);
    }

    @Test
    public void videoMixWithoutScheduleTimeoutWaitsForTheLoad() {
        AdPopcornSSPVideoMixAd unit = new AdPopcornSSPVideoMixAd(ctx);
        unit.setNetworkScheduleTimeout(0); // no timer, as for the single formats
        adapter.loadAd(ctx, unit, entry(0, "zone-m"), false, 0, 4);
        idle(11000);
        // With no timer, only the load answer b(0) appears, and 11000 ms adds no time-out entry.
        assertEquals(List.of("b(0)"), events.log);
    }

    @Test
    public void showAfterDestroyRewardVideoReportsNothing() {
        AdNetworkInfo info = entry(0, "zone-r");
        adapter.loadRewardVideoAd(ctx, new AdPopcornSSPRewardVideoAd(ctx), info, false, 0);
        idle(11000);
        // After destroy, the show adds no entry at all, not even a failure.
        adapter.destroyRewardVideoAd();
        adapter.showRewardVideoAd(ctx, info, false, 0);
        idle(0);
        assertEquals(List.of("b(0)"), events.log);
    }

    @Test
    public void otherFormatsAreRefused() {
        AdNetworkInfo info = entry(0, "zone-r");
        adapter.startBannerAd(ctx, AdSize.BANNER_320x50, new AdPopcornSSPBannerAd(ctx), info, false, 0);
        adapter.loadInterstitial(ctx, new AdPopcornSSPInterstitialAd(ctx), info, false, 1);
        adapter.loadNativeAd(ctx, info, false, 2, new AdPopcornSSPNativeAd(ctx));
        adapter.loadModalAd(ctx, info, 3, new AdPopcornSSPModalAd());
        adapter.loadReactNativeAd(ctx, info, false, 4, new AdPopcornSSPReactNativeAd());
        adapter.loadSplashAd(ctx, info, 5, new AdPopcornSSPSplashAd());
        // There is one entry per call, in call order, each with its index. The native, modal,
        // React Native and splash calls report through other callbacks, so their entries differ in
        // shape.
        assertEquals(List.of("a(0,not supported)", "a(1,not supported)", "a(2,3,not suppored)", "e(3)", "a(4,2)",
                "a(5,2)"), events.log);
    }
}
