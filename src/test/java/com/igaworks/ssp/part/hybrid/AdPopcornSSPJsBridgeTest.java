/*
 * Tests the JavaScript bridge that passes ad events to a hybrid page, in two setups. In one, a
 * listener collects the messages in events; in the other, a WebView subclass, PageView, records
 * the scripts and URLs it receives. Bridge calls report through the main looper, so tests idle
 * between calls to keep events in call order. Each message carries the event name and its Data
 * JSON in backtick-quoted fields, which event() extracts for comparison.
 */
package com.igaworks.ssp.part.hybrid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.igaworks.ssp.SSPErrorCode;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdPopcornSSPJsBridgeTest {

    /**
     * Raw messages in arrival order; lastEvent reads the newest one.
     */
    private final List<String> events = new ArrayList<>();
    private final HybridEventCallbackListener listener = events::add;

    /** A page's WebView that keeps every script the bridge hands it. */
    private static class PageView extends WebView {
        final List<String> scripts = new ArrayList<>();
        final List<String> urls = new ArrayList<>();

        PageView(Activity activity) {
            super(activity);
        }

        @Override
        public void evaluateJavascript(String script, ValueCallback<String> resultCallback) {
            scripts.add(script);
        }

        @Override
        public void loadUrl(String url) {
            urls.add(url);
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Activity activity() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    private PageView page() {
        Activity activity = activity();
        PageView view = new PageView(activity);
        activity.setContentView(view);
        return view;
    }

    /** "EventName/data": the event's name and its Data part, from the bridge's message. */
    private static String event(String message) {
        // 11 and 6 are the lengths of "EventName:`" and "Data:`". For a message holding
        // EventName:`OnX` and Data:`{..}`, the result is "OnX/{..}".
        String name = message.substring(message.indexOf("EventName:`") + 11);
        String data = message.substring(message.indexOf("Data:`") + 6);
        return name.substring(0, name.indexOf('`')) + "/" + data.substring(0, data.indexOf('`'));
    }

    private String lastEvent() {
        return event(events.get(events.size() - 1));
    }

    /**
     * Builds the Data JSON a failure event carries, with the keys in the same order, so the two
     * can be compared as plain strings.
     */
    private static String placementError(String placementId, int code) throws Exception {
        return new JSONObject().put("placementId", placementId).put("errorCode", code).toString();
    }

    @Test
    public void rewardVideoLoadedAndShownReportsEachStepToTheHost() {
        AdPopcornSSPJsBridge bridge = new AdPopcornSSPJsBridge(activity(), listener);

        // Idling after each step lets that step's posted callbacks run before the next call.
        bridge.init();
        idle();
        bridge.loadRewardVideo("key", "p1");
        idle();
        bridge.showRewardVideo("key", "p1");
        idle();

        List<String> seen = new ArrayList<>();
        for (String message : events) seen.add(event(message));
        String p1 = "{\"placementId\":\"p1\"}";
        // Init carries empty Data. A shown reward video reports opened, play completed and closed,
        // each naming the placement.
        assertEquals(List.of("onInitializationFinished/", "OnRewardVideoAdLoaded/" + p1, "OnRewardVideoAdOpened/" + p1,
                "OnRewardVideoPlayCompleted/" + p1, "OnRewardVideoAdClosed/" + p1), seen);
    }

    @Test
    public void failedLoadsReportTheirErrorCodes() throws Exception {
        // Given an application context instead of an activity, the video mix load fails
        // immediately with 1002, without any idling.
        AdPopcornSSPJsBridge withoutActivity = new AdPopcornSSPJsBridge(RuntimeEnvironment.getApplication(), listener);
        withoutActivity.loadVideoMix("key", "p1");
        assertEquals("OnVideoMixAdLoadFailed/" + placementError("p1", 1002), lastEvent());

        AdPopcornSSPJsBridge bridge = new AdPopcornSSPJsBridge(activity(), listener);
        // An empty placement id fails with INVALID_PLACEMENT_ID once the looper runs.
        bridge.loadInterstitial("key", "");
        idle();
        assertEquals("OnInterstitialLoadFailed/" + placementError("", SSPErrorCode.INVALID_PLACEMENT_ID), lastEvent());
    }

    @Test
    public void showsWithoutALoadedAdFailWith200() throws Exception {
        AdPopcornSSPJsBridge bridge = new AdPopcornSSPJsBridge(activity(), listener);

        // the load has not answered yet
        bridge.loadInterstitialVideo("key", "p1");
        // This show comes before the posted load result arrives, so nothing is ready and the open
        // fails with code 200.
        bridge.showInterstitialVideo("key", "p1");
        assertEquals("OnInterstitialVideoAdOpenFailed/" + placementError("p1", 200), lastEvent());

        // loaded, then the bridge is destroyed
        bridge.loadRewardVideo("key", "p2");
        idle();
        // After destroy, this show fails with the same code even though the ad had loaded.
        bridge.destroy();
        bridge.showRewardVideo("key", "p2");
        idle();
        assertEquals("OnRewardVideoAdOpenFailed/" + placementError("p2", 200), lastEvent());
    }

    @Test
    public void pageGetsEventsAsNativeEventsAndTheAdIdInLocalStorage() throws Exception {
        PageView view = page();
        // Passing the WebView makes the bridge deliver events as scripts instead of listener
        // messages.
        AdPopcornSSPJsBridge bridge = new AdPopcornSSPJsBridge(view.getContext(), view);

        bridge.init();
        String adIdScript = null;
        // Polls up to 200 times with 10 ms sleeps, because the ad id script comes from work
        // outside the main looper.
        for (int i = 0; i < 200 && adIdScript == null; i++) {
            idle();
            for (String script : view.scripts) {
                if (script.contains("localStorage")) adIdScript = script;
            }
            if (adIdScript == null) Thread.sleep(10);
        }

        // The stored id is 36 lowercase hex digits or dashes, the layout of a UUID string.
        assertTrue(adIdScript, adIdScript.matches("window\\.localStorage\\.setItem\\('apssp_adid','[0-9a-f-]{36}'\\);"));
        String dispatch = "";
        for (String script : view.scripts) {
            if (script.contains("NativeEvent")) dispatch = script;
        }
        // Events reach the page as a NativeEvent CustomEvent dispatched on window, with the name
        // and Data in backtick template fields.
        assertTrue(dispatch, dispatch.startsWith("window.dispatchEvent(\n   new CustomEvent(\"NativeEvent\", {"));
        assertTrue(dispatch, dispatch.contains("data: {EventName:`onInitializationFinished`, Data:``}"));
    }

    @Test
    public void callBidRendersTheAdInThePage() {
        PageView view = page();
        AdPopcornSSPJsBridge bridge = new AdPopcornSSPJsBridge(view.getContext(), view);

        bridge.callBid("p3", true);
        idle();

        // Exactly one URL load happens, a javascript: call to renderAd.
        assertEquals(1, view.urls.size());
        String url = view.urls.get(0);
        // renderAd takes the placement id, the escaped JSON of a native ad, then arrays of
        // impression and click URLs, each URL quoted by JSONObject.quote.
        assertTrue(url, url.startsWith("javascript:apsspads.renderAd(\"p3\",\""));
        assertTrue(url, url.contains("\\\"placementId\\\":\\\"p3\\\"") && url.contains("NATIVE_AD"));
        assertTrue(url, url.endsWith("\",[" + JSONObject.quote("apssp-standin://imp/p3") + "],["
                + JSONObject.quote("apssp-standin://click/p3") + "])"));
    }

    @Test
    public void rewardAdPlusPlacementStatusNamesThePlacement() throws Exception {
        AdPopcornSSPJsBridge bridge = new AdPopcornSSPJsBridge(activity(), listener);

        bridge.getRewardAdPlusUserPlacementStatus("p2");
        idle();

        String data = lastEvent();
        assertTrue(data, data.startsWith("OnRewardAdPlusUserPlacementStatus/"));
        // Everything after the first slash is the Data JSON.
        JSONObject status = new JSONObject(data.substring(data.indexOf('/') + 1));
        assertEquals("p2", status.getString("placementId"));
        assertTrue(status.getBoolean("result"));
    }
}
