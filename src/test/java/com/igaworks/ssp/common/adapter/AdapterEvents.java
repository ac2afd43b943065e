/*
 * Test helper for adapter tests that registers one object as every listener an adapter accepts,
 * and records each callback as a string in log in arrival order, so a test can compare the whole
 * sequence against an expected list. Several interfaces declare methods with the same signature,
 * so one override answers all of them and produces the same text; onClickAd and onClicked both
 * record "click". waterfall builds the AdNetworkInfo a load call reads by index, and idle advances
 * the main looper the same way Example does.
 */
package com.igaworks.ssp.common.adapter;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.igaworks.ssp.AdNetworkConfig;
import com.igaworks.ssp.AdNetworkInfo;
import com.igaworks.ssp.BannerEventListener;
import com.igaworks.ssp.InterstitialEventListener;
import com.igaworks.ssp.InterstitialVideoEventListener;
import com.igaworks.ssp.MediationAdapterEventListener;
import com.igaworks.ssp.ModalAdMediationAdapterEventListener;
import com.igaworks.ssp.NativeEventListener;
import com.igaworks.ssp.ReactNativeEventListener;
import com.igaworks.ssp.RewardVideoEventListener;
import com.igaworks.ssp.SdkInitListener;
import com.igaworks.ssp.SplashEventListener;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The mediation's side: listens on every format of an adapter and writes each report down as "method(args)". */
class AdapterEvents implements BannerEventListener, InterstitialEventListener, InterstitialVideoEventListener,
        RewardVideoEventListener, MediationAdapterEventListener, NativeEventListener, ReactNativeEventListener,
        SplashEventListener, ModalAdMediationAdapterEventListener, SdkInitListener {
    /**
     * Shared across all formats, so one list holds the interleaved order of callbacks from
     * different formats.
     */
    final List<String> log = new ArrayList<>();

    /**
     * The bound requires an adapter that is both a BaseMediationAdapter and a
     * VideoMixAdMediationAdapter. SdkInitListener is not registered here: tests pass the recorder
     * to initializeSDK themselves, and "init" is logged only then.
     */
    static <T extends BaseMediationAdapter & VideoMixAdMediationAdapter> AdapterEvents listenTo(T adapter) {
        AdapterEvents e = new AdapterEvents();
        adapter.setBannerMediationAdapterEventListener(e);
        adapter.setInterstitialMediationAdapterEventListener(e);
        adapter.setInterstitialVideoMediationAdapterEventListener(e);
        adapter.setRewardVideoMediationAdapterEventListener(e);
        adapter.setMediationAdapterEventListener(e);
        adapter.setNativeMediationAdapterEventListener(e);
        adapter.setReactNativeMediationAdapterEventListener(e);
        adapter.setSplashMediationAdapterEventListener(e);
        adapter.setModalAdMediationAdapterEventListener(e);
        return e;
    }

    /** A waterfall whose entry at index holds the two settings; the entries before it are empty. */
    static AdNetworkInfo waterfall(int index, String key1, String value1, String key2, String value2) {
        List<AdNetworkConfig> entries = new ArrayList<>();
        for (int i = 0; i < index; i++) entries.add(new AdNetworkConfig(Map.of()));
        entries.add(new AdNetworkConfig(Map.of(key1, value1, key2, value2)));
        return new AdNetworkInfo(entries);
    }

    /**
     * Same as Example.idle: runs the main-looper tasks due within ms.
     */
    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private void add(String event) {
        log.add(event);
    }

    @Override public void a() { add("a()"); }
    @Override public void a(int index) { add("a(" + index + ")"); }
    @Override public void a(int index, String message) { add("a(" + index + "," + message + ")"); }
    /**
     * Unlike the other a overloads, this one is logged as "reward(network,completed)" using the
     * network number it receives.
     */
    @Override public void a(int network, boolean completed) { add("reward(" + network + "," + completed + ")"); }
    @Override public void a(int index, int code) { add("a(" + index + "," + code + ")"); }
    @Override public void a(int index, int code, String message) { add("a(" + index + "," + code + "," + message + ")"); }
    @Override public void b(int index) { add("b(" + index + ")"); }
    @Override public void c(int index) { add("c(" + index + ")"); }
    @Override public void d(int index) { add("d(" + index + ")"); }
    @Override public void e(int index) { add("e(" + index + ")"); }
    @Override public void onClickAd() { add("click"); }
    @Override public void onClicked() { add("click"); }
    @Override public void onImpression() { add("impression"); }
    @Override public void onInitializationFinished() { add("init"); }
}
