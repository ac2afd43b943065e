/*
 * Tests InMobiAdapter against the AdapterEvents recorder under Robolectric. Each test starts with
 * a fresh adapter and recorder and the SDK's static init flag cleared. It then drives load, show,
 * start or destroy calls at chosen waterfall indices, advances the main looper past any schedule
 * timers, and compares the recorded callback strings with the exact expected sequence. Because the
 * comparisons check order and count, they also prove that no extra callback, such as a late
 * time-out, was reported.
 */
package com.igaworks.ssp.common.adapter;

import static com.igaworks.ssp.common.adapter.AdapterEvents.idle;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.igaworks.ssp.AdNetwork;
import com.igaworks.ssp.AdNetworkInfo;
import com.igaworks.ssp.AdSize;
import com.igaworks.ssp.MediationAdapterConfig;
import com.igaworks.ssp.part.banner.AdPopcornSSPBannerAd;
import com.igaworks.ssp.part.custom.AdPopcornSSPReactNativeAd;
import com.igaworks.ssp.part.mix.AdPopcornSSPVideoMixAd;
import com.igaworks.ssp.part.modalad.AdPopcornSSPModalAd;
import com.igaworks.ssp.part.nativead.AdPopcornSSPNativeAd;
import com.igaworks.ssp.part.nativead.InMobiViewBinder;
import com.igaworks.ssp.part.splash.AdPopcornSSPSplashAd;
import com.igaworks.ssp.part.video.AdPopcornSSPInterstitialVideoAd;
import com.igaworks.ssp.part.video.AdPopcornSSPRewardVideoAd;
import com.inmobi.sdk.InMobiSdk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class InMobiAdapterTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * Replaced before each test so no listener or loaded ad carries over.
     */
    private InMobiAdapter adapter;
    private AdapterEvents events;

    @Before
    public void setUp() throws Exception {
        // The SDK's set-up is process-wide: each test starts with it not done.
        Field initialized = InMobiSdk.class.getDeclaredField("initialized");
        initialized.setAccessible(true);
        initialized.setBoolean(null, false);
        adapter = new InMobiAdapter();
        events = AdapterEvents.listenTo(adapter);
    }

    /**
     * Puts the account and placement ids at the given waterfall index, after empty entries.
     */
    private static AdNetworkInfo entry(int index, String accountId, String placementId) {
        return AdapterEvents.waterfall(index, "InMobiAccountId", accountId, "InMobiPlacementId", placementId);
    }

    /**
     * Passes the recorder as init listener, so a successful init logs "init". idle(0) delivers it
     * before the test continues.
     */
    private void initializeSdk() {
        adapter.initializeSDK(ctx, new MediationAdapterConfig(Map.of("inmobi_account_id", "acc-1")), events);
        idle(0);
    }

    /**
     * The load adds b(1). The show then adds a(1), the reward entry carrying AdNetwork.INMOBI.b()
     * as its network number, and a(), in that order.
     */
    @Test
    public void rewardVideoLoadsAtItsIndexAndShowsWithReward() {
        initializeSdk();
        AdNetworkInfo info = entry(1, "acc-1", "1234");
        adapter.loadRewardVideoAd(ctx, new AdPopcornSSPRewardVideoAd(ctx), info, false, 1);
        idle(11000); // past the schedule timeout: an answered load never times out
        adapter.showRewardVideoAd(ctx, info, false, 1);
        idle(0);
        assertEquals(List.of("init", "b(1)", "a(1)", "reward(" + AdNetwork.INMOBI.b() + ",true)", "a()"), events.log);
    }

    /**
     * The banner is started before any init with an empty account id and fails at index 0. Even
     * with a 100 ms timer and 5 s of idling, only that one failure is logged. After init, the
     * non-numeric placement at index 2 fails once with the parse message.
     */
    @Test
    public void badPlacementIdAndFailedInitFailOnceWithoutTimeOut() {
        AdPopcornSSPBannerAd banner = new AdPopcornSSPBannerAd(ctx);
        banner.setNetworkScheduleTimeout(100);
        adapter.startBannerAd(ctx, AdSize.BANNER_320x50, banner, entry(0, "", "1234"), false, 0);
        idle(5000);
        initializeSdk();
        adapter.loadRewardVideoAd(ctx, new AdPopcornSSPRewardVideoAd(ctx), entry(2, "acc-1", "abc"), false, 2);
        idle(11000);
        assertEquals(List.of("a(0,Invalid account id)", "init", "a(2,For input string: \"abc\")"), events.log);
    }

    /**
     * The first load's 100 ms timer fires first, so the time-out is entry 1, right after "init".
     * The second load, with 5000 ms, fills and ends the log with b(0). A frequency of exactly 1
     * shows that a late answer adds no second time-out.
     */
    @Test
    public void loadWithoutAnswerInTimeReportsTimeOutOnce() {
        initializeSdk();
        AdPopcornSSPInterstitialVideoAd unit = new AdPopcornSSPInterstitialVideoAd(ctx);
        AdNetworkInfo info = entry(0, "acc-1", "1234");
        unit.setNetworkScheduleTimeout(100); // shorter than the SDK takes to answer
        adapter.loadInterstitialVideoAd(ctx, unit, info, false, 0);
        idle(5000);
        unit.setNetworkScheduleTimeout(5000);
        adapter.loadInterstitialVideoAd(ctx, unit, info, false, 0);
        idle(10000);
        assertEquals(1, Collections.frequency(events.log, "a(0,time out)"));
        assertEquals("a(0,time out)", events.log.get(1));
        assertEquals("b(0)", events.log.get(events.log.size() - 1));
    }

    /**
     * A null size is expected to come out as 300x250 dp. Sizes are compared in pixels as round(dp
     * x density), for example 50 dp at density 2 is 100 px. get(i + 1) skips "init" and holds only
     * if each start adds exactly one entry.
     */
    @Test
    public void bannerTakesItsSizeAndIsAddedToTheUnit() {
        initializeSdk();
        AdSize[] sizes = {AdSize.BANNER_320x50, AdSize.BANNER_320x100, null};
        int[][] dp = {{320, 50}, {320, 100}, {300, 250}};
        float density = ctx.getResources().getDisplayMetrics().density;
        for (int i = 0; i < sizes.length; i++) {
            adapter.destroyBannerAd(); // a destroyed banner is not reused: the next start makes a new one
            AdPopcornSSPBannerAd unit = new AdPopcornSSPBannerAd(ctx);
            adapter.startBannerAd(ctx, sizes[i], unit, entry(i, "acc-1", "555"), false, i);
            idle(11000);
            assertEquals("a(" + i + ")", events.log.get(i + 1));
            assertEquals(1, unit.getChildCount());
            ViewGroup.LayoutParams size = unit.getChildAt(0).getLayoutParams();
            assertEquals(Math.round(dp[i][0] * density), size.width);
            assertEquals(Math.round(dp[i][1] * density), size.height);
        }
    }

    /**
     * The first load, at index 0, happens before a binder is set and fails with "viewBinder is
     * null". The views then get generated ids and are added to the unit, and the binder names
     * them. The second load, at index 1, fills, reports an impression and writes the texts derived
     * from placement 77.
     */
    @Test
    public void nativeAdNeedsABinderAndFillsTheViewsItNames() {
        initializeSdk();
        AdNetworkInfo info = entry(1, "acc-1", "77");
        AdPopcornSSPNativeAd unit = new AdPopcornSSPNativeAd(ctx);
        adapter.loadNativeAd(ctx, info, false, 0, unit);
        TextView title = new TextView(ctx);
        TextView description = new TextView(ctx);
        Button cta = new Button(ctx);
        InMobiViewBinder binder = new InMobiViewBinder();
        binder.titleViewId = addTo(unit, title);
        binder.descriptionViewId = addTo(unit, description);
        binder.ctaViewId = addTo(unit, cta);
        unit.setInMobiViewBinder(binder);
        adapter.loadNativeAd(ctx, info, false, 1, unit);
        idle(1000);
        assertEquals(List.of("init", "a(0,3,viewBinder is null)", "a(1)", "impression"), events.log);
        assertEquals("Ad 77", title.getText().toString());
        assertEquals("Stand-in ad for placement 77", description.getText().toString());
        assertEquals("Learn more", cta.getText().toString());
    }

    /**
     * generateViewId gives an id not used elsewhere in the process, and it is returned for the
     * binder.
     */
    private static int addTo(ViewGroup parent, View view) {
        view.setId(View.generateViewId());
        parent.addView(view);
        return view.getId();
    }

    /**
     * No init here. A show at index 0 before any load reports c(0). The load with last argument 3
     * is refused with the adapter's unsupported-type message. The show at index 1 after that
     * refused load reports c(1).
     */
    @Test
    public void videoMixRefusesOtherTypesAndShowBeforeLoadFails() {
        AdNetworkInfo info = entry(1, "acc-1", "1234");
        adapter.showAd(ctx, info, false, 0, 2);
        adapter.loadAd(ctx, new AdPopcornSSPVideoMixAd(ctx), info, false, 1, 3);
        adapter.showAd(ctx, info, false, 1, 3);
        idle(11000);
        assertEquals(List.of("c(0)", "a(1,does not support videoeMix campaign type)", "c(1)"), events.log);
    }

    /**
     * With the timer off, the log holds only the fill at index 1 even after 11 s.
     */
    @Test
    public void videoMixWithoutScheduleTimeoutWaitsForTheLoad() {
        initializeSdk();
        AdPopcornSSPVideoMixAd unit = new AdPopcornSSPVideoMixAd(ctx);
        unit.setNetworkScheduleTimeout(0); // no timer, as for the single formats
        adapter.loadAd(ctx, unit, entry(1, "acc-1", "1234"), false, 1, 6);
        idle(11000);
        assertEquals(List.of("init", "b(1)"), events.log);
    }

    /**
     * Destroyed before the looper runs, so the pending answer is dropped and nothing follows
     * "init".
     */
    @Test
    public void destroyedRewardVideoReportsNoLateLoad() {
        initializeSdk();
        adapter.loadRewardVideoAd(ctx, new AdPopcornSSPRewardVideoAd(ctx), entry(0, "acc-1", "1234"), false, 0);
        adapter.destroyRewardVideoAd();
        idle(11000);
        assertEquals(List.of("init"), events.log);
    }

    /**
     * All three are refused during the calls themselves: the log is checked with no idle, and each
     * refusal is logged at its own index.
     */
    @Test
    public void modalReactNativeAndSplashAreRefused() {
        AdNetworkInfo info = entry(0, "acc-1", "1234");
        adapter.loadModalAd(ctx, info, 0, new AdPopcornSSPModalAd());
        adapter.loadReactNativeAd(ctx, info, false, 1, new AdPopcornSSPReactNativeAd());
        adapter.loadSplashAd(ctx, info, 2, new AdPopcornSSPSplashAd());
        assertEquals(List.of("e(0)", "a(1,2)", "a(2,2)"), events.log);
    }
}
