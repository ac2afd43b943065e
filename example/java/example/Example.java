/*
 * Runs five demonstration steps under Robolectric from a plain main method. main hands the class
 * to JUnitCore, which runs the single test method run, and run calls the steps in a fixed order.
 * The mediation step records adapter and ad-unit entries in the SspManager singleton, and the
 * inspector step reads those same entries back through AdInspectorActivity, so the inspector must
 * come after mediation. Each step moves the main looper's clock forward with idle so that posted
 * callbacks and timers fire, then prints what it saw instead of asserting.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.igaworks.ssp.AdNetworkConfig;
import com.igaworks.ssp.AdNetworkInfo;
import com.igaworks.ssp.AdPopcornSSP;
import com.igaworks.ssp.AdUnitEntry;
import com.igaworks.ssp.AdapterEntry;
import com.igaworks.ssp.FillStatus;
import com.igaworks.ssp.MediationAdapterConfig;
import com.igaworks.ssp.R;
import com.igaworks.ssp.RequestLogEntry;
import com.igaworks.ssp.RewardVideoEventListener;
import com.igaworks.ssp.SspManager;
import com.igaworks.ssp.common.AdPopcornSSPUpdateLog;
import com.igaworks.ssp.common.adapter.BaseMediationAdapter;
import com.igaworks.ssp.common.adapter.InMobiAdapter;
import com.igaworks.ssp.common.adapter.MaioAdapter;
import com.igaworks.ssp.debug.AdInspectorActivity;
import com.igaworks.ssp.part.BuildInfoActivity;
import com.igaworks.ssp.part.hybrid.AdPopcornSSPJsBridge;
import com.igaworks.ssp.part.video.AdPopcornSSPRewardVideoAd;
import com.mitanor.archiver.realname.RealNameDialogs;

import example.sdk.api.RealNameServer;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The example: does the host's part (the ad SDK's mediation, Android, a web page, the game) under Robolectric
 * and prints what each step returned. Run by the README's start command; not a test.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

    /**
     * The exit status is 0 only when JUnit reports that every test passed, and 1 otherwise. Each
     * failure's stack trace is printed first.
     */
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Example.class);
        for (Failure failure : result.getFailures()) {
            System.out.println("example failed: " + failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * The Robolectric application, used by every step as the Context handed to adapters, ad units
     * and intents.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Order matters only between the first two steps: inspector() lists what mediation() put into
     * SspManager.
     */
    @Test
    public void run() throws Exception {
        mediation();
        inspector();
        buildInfoPage();
        hybridPage();
        game();
    }

    /**
     * Advances the main looper's clock by ms and runs every task that is due by then. idle(0) runs
     * only tasks that are already due, which is how posted callbacks such as init listeners are
     * delivered before the next line.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Depth-first walk that appends the text of each visible TextView in child order, and also
     * returns out. Any view that is not VISIBLE stops the walk, so a hidden group hides its whole
     * subtree. Buttons and EditTexts are TextViews, so their labels appear too.
     */
    private static List<String> texts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }

    /**
     * Returns the first view, depth-first, whose text equals text exactly, or null if none
     * matches. Unlike texts, it also searches views that are not visible.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The mediation's reward-video listener: each report becomes a row of the ad unit's request log. */
    private static class RewardReports implements RewardVideoEventListener {
        /**
         * network and placement are copied into each row. rows keeps only the reports that belong
         * in the ad unit's request log: failure, reward and fill. events records every callback,
         * in the order it arrives, as readable text.
         */
        final String network;
        final String placement;
        final List<RequestLogEntry> rows = new ArrayList<>();
        final List<String> events = new ArrayList<>();

        RewardReports(String network, String placement) {
            this.network = network;
            this.placement = placement;
        }

        @Override public void a() { events.add("closed"); }
        @Override public void a(int index) { events.add("opened(" + index + ")"); }
        /**
         * A failure adds an "Error" row whose detail is the adapter's message. The inspector step
         * later looks for that text.
         */
        @Override public void a(int index, String message) {
            events.add("failed(" + index + ", " + message + ")");
            rows.add(new RequestLogEntry("Error", network, placement, message));
        }
        @Override public void a(int networkNo, boolean completed) {
            events.add("reward(" + networkNo + ", " + completed + ")");
            rows.add(new RequestLogEntry("Reward event", network + " reward " + completed, placement, ""));
        }
        /**
         * mediate() checks for the exact string "loaded(1)" to decide whether the unit filled.
         * This format and the waterfall index 1 used there have to stay in step.
         */
        @Override public void b(int index) {
            events.add("loaded(" + index + ")");
            rows.add(new RequestLogEntry("Fill", network, placement, "loaded at index " + index));
        }
        @Override public void c(int index) { events.add("show failed(" + index + ")"); }
        @Override public void onClickAd() { events.add("clicked"); }
    }

    /** Step 1, as the ad SDK's mediation: init, then each adapter loads and shows a reward video. */
    private void mediation() {
        System.out.println("== 1. mediation");
        // Clears earlier ad-unit entries before the three mediate calls below add theirs.
        SspManager.getInstance().clearAdUnitEntries();
        final List<String> init = new ArrayList<>();
        // The listener adds "finished" when init reports completion, and idle(0) lets a posted
        // report arrive. The print therefore shows [finished], or [] if nothing had arrived yet.
        AdPopcornSSP.init(app, () -> init.add("finished"));
        idle(0);
        System.out.println("AdPopcornSSP.init: " + init);

        mediate(new InMobiAdapter(), new MediationAdapterConfig(Map.of("inmobi_account_id", "account-1")),
                Map.of("InMobiAccountId", "account-1", "InMobiPlacementId", "1234"), "InMobi reward", "1234");
        // Same adapter class, but the placement id is not a number. InMobiAdapterTest shows such
        // an id failing the load with the parse message instead of filling, so this unit should
        // end with an Error row and ERROR status, which the inspector step then opens.
        mediate(new InMobiAdapter(), new MediationAdapterConfig(Map.of("inmobi_account_id", "account-1")),
                Map.of("InMobiAccountId", "account-1", "InMobiPlacementId", "not-a-number"), "InMobi bad placement",
                "not-a-number");
        mediate(new MaioAdapter(), new MediationAdapterConfig(Map.of()),
                Map.of("MaioMediaId", "media-1", "MaioZoneId", "zone-1"), "maio reward", "zone-1");
    }

    /**
     * Takes one adapter through the mediation's order: validity check, SDK init, status entry,
     * reward-video load at waterfall index 1, show only if the load filled, then an ad-unit entry
     * holding the collected rows.
     */
    private void mediate(BaseMediationAdapter adapter, MediationAdapterConfig config, Map<String, String> entry,
                         String title, String placement) {
        boolean ready = true;
        // Any Throwable, errors included, marks the adapter NOT_READY, but the remaining steps
        // still run so the load's outcome is printed either way.
        try {
            adapter.checkValidMediation();
        } catch (Throwable missing) {
            ready = false;
        }
        final List<String> init = new ArrayList<>();
        adapter.initializeSDK(app, config, () -> init.add("finished"));
        idle(0);
        // Ready also requires the init callback to have arrived within idle(0).
        ready = ready && !init.isEmpty();
        SspManager.getInstance().addAdapterEntry(new AdapterEntry(adapter.getNetworkName(), adapter.getSDKVersion(),
                AdPopcornSSPUpdateLog.SDK_VERSION_NUM, ready ? AdapterEntry.Status.READY : AdapterEntry.Status.NOT_READY));

        RewardReports reports = new RewardReports(adapter.getNetworkName(), placement);
        adapter.setRewardVideoMediationAdapterEventListener(reports);
        // Index 0 is an empty entry and index 1 holds the settings. This matches the index 1
        // passed to load and show.
        List<AdNetworkConfig> waterfall = List.of(new AdNetworkConfig(Map.of()), new AdNetworkConfig(entry));
        AdNetworkInfo info = new AdNetworkInfo(waterfall);
        adapter.loadRewardVideoAd(app, new AdPopcornSSPRewardVideoAd(app), info, false, 1);
        // Runs 11 seconds of main-looper time, the same span InMobiAdapterTest uses to get past a
        // load's schedule timeout, before checking for a fill.
        idle(11000);
        // Without "loaded(1)", the ad is not shown and the unit is recorded as ERROR with whatever
        // rows were collected.
        boolean filled = reports.events.contains("loaded(1)");
        if (filled) {
            adapter.showRewardVideoAd(app, info, false, 1);
            idle(1000);
        }
        // Wall-clock time in the default time zone, used only as the entry's label.
        String time = new SimpleDateFormat("HH:mm:ss").format(new Date());
        SspManager.getInstance().addAdUnitEntry(new AdUnitEntry(time, title, "AdPopcorn", adapter.getNetworkName(),
                filled ? FillStatus.FILL : FillStatus.ERROR, reports.rows));
        System.out.println(adapter.getNetworkName() + " (SDK " + adapter.getSDKVersion() + ", init " + init + ") "
                + title + ": " + reports.events);
    }

    /** Step 2, as Android: the inspector lists the recorded entries; the Error badge opens its detail. */
    private void inspector() {
        System.out.println("== 2. ad inspector");
        // setup() takes the activity through create, start and resume and makes it visible, so its
        // list is built before it is read.
        AdInspectorActivity activity = Robolectric.buildActivity(AdInspectorActivity.class).setup().get();
        idle(0);
        System.out.println("version: " + ((TextView) activity.findViewById(R.id.tv_sdk_version)).getText());
        ListView list = activity.findViewById(R.id.list_ad_units);
        for (int i = 0; i < list.getChildCount(); i++) {
            System.out.println("card: " + texts(list.getChildAt(i), new ArrayList<String>()));
        }
        // Opens only the first card whose visible texts include exactly "Error". Its first child
        // is clicked to expand it. After the looper runs, the row at position i is read again,
        // because a ListView can rebind or replace row views after its data changes.
        for (int i = 0; i < list.getChildCount(); i++) {
            ViewGroup card = (ViewGroup) list.getChildAt(i);
            if (texts(card, new ArrayList<String>()).contains("Error")) {
                card.getChildAt(0).performClick();
                idle(0);
                card = (ViewGroup) list.getChildAt(i);
                System.out.println("expanded: " + texts(card, new ArrayList<String>()));
                // The expanded card shows an "Error >" entry. Clicking it opens a dialog, which
                // Robolectric exposes through ShadowDialog.getLatestDialog.
                find(card, "Error >").performClick();
                Dialog dialog = ShadowDialog.getLatestDialog();
                System.out.println("error detail: " + texts(dialog.getWindow().getDecorView(), new ArrayList<String>()));
                break;
            }
        }
    }

    /** Step 3: the build-info page calls APCommon. */
    private void buildInfoPage() {
        System.out.println("== 3. build-info page");
        // The page address goes in under the build_info_page_url extra. The printed last loaded
        // URL shows what the activity loaded.
        Intent intent = new Intent(app, BuildInfoActivity.class).putExtra("build_info_page_url", "https://build.test/info");
        BuildInfoActivity activity = Robolectric.buildActivity(BuildInfoActivity.class, intent).setup().get();
        idle(0);
        WebView webView = findWebView(activity.getWindow().getDecorView());
        System.out.println("loaded: " + shadowOf(webView).getLastLoadedUrl());
        // The last evaluated JavaScript printed after idle(0) is whatever getBuildInfoParameter
        // sent to the page.
        activity.getBuildInfoParameter();
        idle(0);
        System.out.println("evaluated: " + shadowOf(webView).getLastEvaluatedJavascript());
        // openWebBrowser takes a JSON string with a url field. Robolectric records started
        // activities instead of launching them, and getNextStartedActivity returns and removes the
        // next recorded intent, or null if there is none.
        activity.openWebBrowser("{\"url\":\"https://build.test/changelog\"}");
        System.out.println("started: " + shadowOf(app).getNextStartedActivity());
    }

    /**
     * Returns the first WebView found depth-first, or null.
     */
    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Step 4: a hybrid page drives the JS bridge. */
    private void hybridPage() {
        System.out.println("== 4. hybrid page");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdPopcornSSPJsBridge bridge = new AdPopcornSSPJsBridge(activity, event -> System.out.println("event: " + event));
        // Each call is followed by idle(0) so its posted callbacks are printed before the next
        // call is made.
        bridge.init();
        idle(0);
        bridge.loadInterstitial("app-key", "interstitial-1");
        idle(0);
        bridge.showInterstitial("app-key", "interstitial-1");
        idle(0);

        final List<String> pageCalls = new ArrayList<>();
        // A WebView that records every loadUrl and evaluateJavascript argument instead of running
        // it, so the second bridge's calls into the page can be printed. The ValueCallback is
        // never called.
        WebView page = new WebView(activity) {
            @Override
            public void loadUrl(String url) {
                pageCalls.add(url);
            }

            @Override
            public void evaluateJavascript(String script, ValueCallback<String> callback) {
                pageCalls.add(script);
            }
        };
        activity.setContentView(page);
        // This bridge is given the page as its second argument rather than an event listener.
        new AdPopcornSSPJsBridge(activity, page).callBid("native-1", true);
        idle(0);
        System.out.println("callBid: " + pageCalls);
    }

    /** Step 5, as the game: privacy agreement, then the real-name check against the server stand-in. */
    private void game() throws Exception {
        System.out.println("== 5. game");
        RealNameServer server = new RealNameServer();
        // HttpClient.resolve reads this property on each request and replaces its fixed API base
        // with the local server's URL. The finally block clears the property and stops the server
        // even if a step throws.
        System.setProperty("mitanor.api.base", server.url());
        try {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            RealNameDialogs.showPrivacyAgreement(activity, "https://game.test/privacy", "https://game.test/user");
            PopupWindow privacy = shadowOf(app).getLatestPopupWindow();
            // Confirming the agreement brings up the real-name popup, so the latest popup window
            // is looked up again.
            privacy.getContentView().findViewById(R.id.confirm).performClick();
            PopupWindow realName = shadowOf(app).getLatestPopupWindow();
            ((EditText) realName.getContentView().findViewById(R.id.idUserName)).setText("张三");
            ((EditText) realName.getContentView().findViewById(R.id.idCertificateCode)).setText("110101199003071234");
            // The check finishes off the main thread. The loop below alternates running due
            // main-looper tasks with real sleeps until the popup closes, giving up after 200
            // rounds, which is 5 seconds of sleep.
            realName.getContentView().findViewById(R.id.confirm).performClick();
            File birthday = new File(activity.getFilesDir(), "mitanor_authentication.t");
            for (int i = 0; i < 200 && realName.isShowing(); i++) {
                idle(0);
                Thread.sleep(25);
            }
            // Prints the file's UTF-8 contents if the check wrote it, otherwise "none".
            System.out.println("saved birthday: "
                    + (birthday.exists() ? new String(Files.readAllBytes(birthday.toPath()), "UTF-8") : "none"));
            // Null when no toast was shown.
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        } finally {
            System.clearProperty("mitanor.api.base");
            server.stop();
        }
    }
}
