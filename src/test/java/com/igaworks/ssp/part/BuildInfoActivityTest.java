/*
 * Exercises the build info screen, which shows a page in a WebView and exposes methods the page
 * calls. The tests cover loading the URL passed in the intent, sending build parameters as a
 * NativeEvent script, opening links outside in a browser intent, and finishing on close or pause.
 */
package com.igaworks.ssp.part;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class BuildInfoActivityTest {

    private static final String PAGE = "https://build.test/info";

    /**
     * The page URL travels in the "build_info_page_url" extra. Idling after setup lets the posted
     * load run before the WebView is read.
     */
    private static ActivityController<BuildInfoActivity> open() {
        Intent intent = new Intent(app(), BuildInfoActivity.class)
            .putExtra("build_info_page_url", PAGE);
        ActivityController<BuildInfoActivity> controller =
            Robolectric.buildActivity(BuildInfoActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /**
     * Walks a fixed nesting of content root, then card, then WebView, taking child 0 at each
     * level, so any change to that layout breaks this lookup.
     */
    private static WebView webViewOf(BuildInfoActivity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        ViewGroup root = (ViewGroup) content.getChildAt(0);
        ViewGroup card = (ViewGroup) root.getChildAt(0);
        return (WebView) card.getChildAt(0);
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    @Test
    public void loadsPageSendsParametersAndOpensBrowser() {
        BuildInfoActivity activity = open().get();
        WebView webView = webViewOf(activity);
        assertEquals(PAGE, shadowOf(webView).getLastLoadedUrl());

        // Sends the build parameters to the page as a script; idling lets the posted evaluation
        // run.
        activity.getBuildInfoParameter();
        shadowOf(Looper.getMainLooper()).idle();
        String script = shadowOf(webView).getLastEvaluatedJavascript();
        assertTrue(script, script.contains("new CustomEvent(\"NativeEvent\""));
        assertTrue(script, script.contains("EventName:'getBuildInfoParameter'"));
        // The JSON is embedded as an escaped string inside the script, hence the backslashed
        // quotes. Its app_id is the package name.
        assertTrue(script, script.contains("\\\"app_id\\\":\\\"" + app().getPackageName() + "\\\""));

        // The argument is JSON whose url field becomes the data of an ACTION_VIEW intent.
        activity.openWebBrowser("{\"url\":\"https://a.test/x\"}");
        Intent started = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("https://a.test/x", started.getDataString());
    }

    @Test
    public void malformedJsonStartsNothingAndFollowedLinksLeaveInNewTask() {
        BuildInfoActivity activity = open().get();
        // JSON that cannot be parsed starts no activity.
        activity.openWebBrowser("{not json");
        assertNull(shadowOf(app()).getNextStartedActivity());

        WebView webView = webViewOf(activity);
        // Returning true means the WebView does not load the link itself. Instead the link goes
        // out in an ACTION_VIEW intent flagged NEW_TASK.
        assertTrue(webView.getWebViewClient().shouldOverrideUrlLoading(webView, "https://b.test/y"));
        Intent started = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("https://b.test/y", started.getDataString());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void closeWebViewAndPausingFinish() {
        BuildInfoActivity closed = open().get();
        // closeWebView finishes the activity, and so does simply pausing it.
        closed.closeWebView();
        assertTrue(closed.isFinishing());

        ActivityController<BuildInfoActivity> paused = open();
        paused.pause();
        assertTrue(paused.get().isFinishing());
    }
}
