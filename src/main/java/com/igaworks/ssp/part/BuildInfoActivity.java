/*
 * Shows a web page inside a 320dp-wide rounded card over a dimmed window, taking the page address
 * from the launching intent's "build_info_page_url" extra. The activity exposes itself to the
 * page's scripts as "APCommon", so the page can call the three methods annotated with
 * @JavascriptInterface. getBuildInfoParameter answers by dispatching a "NativeEvent" CustomEvent
 * back into the page through CallEventTask. Each WebView load or script evaluation is posted as a
 * Runnable holding only a WeakReference to the activity, and the web client and layout listener
 * also hold the activity weakly, so queued work does nothing once the activity is collected. A
 * global layout listener lifts the web view by half the keyboard height while the keyboard is
 * open; the activity finishes on pause, and onDestroy releases the listener and the web view.
 */
package com.igaworks.ssp.part;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.igaworks.ssp.AdLogger;
import com.igaworks.ssp.JsonParser;
import com.igaworks.ssp.R;
import com.igaworks.ssp.SdkManager;
import com.igaworks.ssp.UnitConverter;
import com.igaworks.ssp.WebBrowserParam;
import com.safedk.android.utils.Logger;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class BuildInfoActivity extends Activity {

    /**
     * Stays null when the activity is started without an intent.
     */
    private String pageUrl;
    private NonLeakingWebView webView;
    private FrameLayout rootLayout;
    private LayoutListener layoutListener;

    /**
     * The name page scripts use to reach this object, which onDestroy reuses to remove the same
     * interface.
     */
    private final String interfaceName = "APCommon";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent != null) {
            pageUrl = (String) intent.getSerializableExtra("build_info_page_url");
        }

        // A fresh LayoutParams carrying only the dim flag is applied, so the area behind the card
        // is darkened by a dim amount of 0.6 on a scale from 0 (none) to 1 (fully dark).
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        layoutParams.dimAmount = 0.6f;
        getWindow().setAttributes(layoutParams);

        // createLayout has to run first, because loadPage posts its task only when webView exists.
        setContentView(createLayout());
        loadPage();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Finishing on pause closes the page whenever it leaves the foreground, including when
        // openWebBrowser hands off to a browser.
        this.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (layoutListener != null && rootLayout != null) {
                // The listener is removed while rootLayout is still set, because the tree observer
                // is reached through it.
                rootLayout.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
                layoutListener = null;
            }

            if (webView != null) {
                // Setting webView to null after destroy makes any task still queued find null and
                // return without touching the destroyed view.
                webView.removeJavascriptInterface(interfaceName);
                webView.clearCache(true);
                webView.clearHistory();
                webView.destroy();
                webView = null;
            }

            rootLayout = null;
        } catch (Exception e) {
            // Ignore
        }
    }

    // ==================== JavaScript Interface ====================

    @JavascriptInterface
    public void closeWebView() {
        // JavaScript interface calls arrive on a WebView thread rather than the main thread, which
        // is why each log line records the current thread.
        try {
            AdLogger.log(Thread.currentThread(), "closeWebView");
            this.finish();
        } catch (Exception ignored) {
        }
    }

    @JavascriptInterface
    public void getBuildInfoParameter() {
        try {
            // The parameter object is built with two empty strings and turned into a string;
            // JSONObject.quote then wraps it as an escaped string literal, so {"a":1} reaches the
            // page as "{\"a\":1}", and the page must parse EventBody itself.
            String data = SdkManager.getInstance().getParameterFactory().create(this, "", "").toString();
            AdLogger.log(Thread.currentThread(), "getBuildInfoParameter : " + data);
            // This object literal text is inserted unquoted as the data field of the NativeEvent
            // built by buildEventScript.
            String script = "{Result:true, EventName:'getBuildInfoParameter', EventBody:" + JSONObject.quote(data) + "}";
            callEvent(script);
        } catch (Exception ignored) {
        }
    }

    @JavascriptInterface
    public void openWebBrowser(String json) {
        try {
            // The JSON is parsed into a WebBrowserParam, and its URL is opened with ACTION_VIEW;
            // any failure, whether bad JSON or a missing handler, is swallowed.
            WebBrowserParam browserParam = JsonParser.parseWebBrowserParam(json);
            AdLogger.log(Thread.currentThread(), "openWebBrowser = " + browserParam.getUrl());
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(browserParam.getUrl()));
            startActivityWithSafeDkLog(this, intent);
        } catch (Exception ignored) {
        }
    }

    // ==================== JavaScript Helpers ====================

    public void callEvent(String data) {
        // Posting to the web view moves the evaluation onto its UI thread, even when this is
        // called from the JavaScript thread.
        AdLogger.log(Thread.currentThread(), "callEvent : " + data);
        if (webView != null) {
            webView.post(new CallEventTask(this, data));
        }
    }

    public void callJavascript(String script) {
        try {
            AdLogger.log(Thread.currentThread(), "callJavascript : " + script);
            if (webView != null) {
                // Unlike callEvent, the script is evaluated exactly as given, without being
                // wrapped in an event.
                webView.post(new EvaluateTask(this, script));
            }
        } catch (Exception ignored) {
        }
    }

    // ==================== Helper Methods ====================

    private void loadPage() {
        try {
            AdLogger.log(Thread.currentThread(), "loadPage : " + pageUrl);
            if (webView != null) {
                // The load is queued instead of run at once, so it happens after onCreate returns.
                webView.post(new LoadUrlTask(this));
            }
        } catch (Exception ignored) {
        }
    }

    private void shiftContent(int keyboardHeight) {
        if (webView != null) {
            // Integer division halves the height, so an 800 px keyboard moves the web view up 400
            // px.
            webView.setTranslationY(-keyboardHeight / 2);
        }
    }

    private void resetTranslation() {
        if (webView != null) {
            webView.setTranslationY(0);
        }
    }

    private String buildEventScript(String eventName, String eventBody) {
        // Builds a window.dispatchEvent call whose CustomEvent carries eventBody as detail.data;
        // the body is appended as raw script, not as a string literal, so callers pass a script
        // expression.
        return new StringBuffer()
            .append("window.dispatchEvent(\n")
            .append("   new CustomEvent(\"").append(eventName).append("\", {\n")
            .append("           detail: {\n")
            .append("               data: ").append(eventBody).append("\n")
            .append("           }\n")
            .append("       }\n")
            .append("   )\n")
            .append(");")
            .toString();
    }

    private boolean handleUrl(WebView view, String url) {
        // A non-null URL opens in an external ACTION_VIEW activity in a new task, and returning
        // true stops the WebView from loading it itself.
        AdLogger.log(Thread.currentThread(), "urlLoading : " + url);
        if (url != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivityWithSafeDkLog(this, intent);
            return true;
        } else {
            view.loadUrl(url);
            return false;
        }
    }

    private View createLayout() {
        // The root stays transparent so the dimmed window shows around the card.
        rootLayout = new FrameLayout(this);
        rootLayout.setLayoutParams(new LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        ));
        rootLayout.setBackgroundColor(Color.TRANSPARENT);

        LinearLayout innerLayout = new LinearLayout(this);
        innerLayout.setOrientation(LinearLayout.VERTICAL);
        // The card is 320dp wide and centred, and its height wraps the 524dp web view.
        FrameLayout.LayoutParams innerLayoutParams = new FrameLayout.LayoutParams(
            UnitConverter.dpToPx(this, 320),
            ViewGroup.LayoutParams.WRAP_CONTENT
        );
        innerLayoutParams.gravity = Gravity.CENTER;
        innerLayout.setLayoutParams(innerLayoutParams);
        innerLayout.setBackgroundResource(R.drawable.apssp_card_round_bg);
        // Clipping to the outline trims the web view's corners to the card background's outline.
        innerLayout.setClipToOutline(true);
        rootLayout.addView(innerLayout);

        // The web view is created with the application context rather than the activity context.
        webView = new NonLeakingWebView(getApplicationContext());
        LinearLayout.LayoutParams webViewParams = new LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            UnitConverter.dpToPx(this, 524)
        );
        webView.setLayoutParams(webViewParams);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new PageWebViewClient(this));
        webView.setVerticalScrollBarEnabled(false);
        webView.setVerticalScrollbarOverlay(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setHorizontalScrollbarOverlay(false);
        webView.setBackgroundColor(Color.WHITE);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setDomStorageEnabled(true);

        // WebView 캐시 비활성화
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Together with LOAD_NO_CACHE, clearing the cache makes each opening fetch the page anew.
        webView.clearCache(true);

        // Exposes this activity under interfaceName; page scripts can call only its
        // @JavascriptInterface methods.
        webView.addJavascriptInterface(this, interfaceName);
        innerLayout.addView(webView);

        try {
            // The listener runs after every layout pass of the root's tree, including the one that
            // follows the keyboard opening or closing.
            layoutListener = new LayoutListener(this);
            rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        } catch (Exception ignored) {
        }

        return rootLayout;
    }

    // Starts an activity after logging the call through SafeDK
    public static void startActivityWithSafeDkLog(Context context, Intent intent) {
        // The log line is written before the null check, so it appears even when no activity is
        // started.
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }

    // ==================== Static Inner Classes ====================

    private static class PageWebViewClient extends WebViewClient {
        /**
         * A weak reference keeps the client from holding the activity alive; once the activity is
         * collected, both overloads return false and leave the URL to the WebView.
         */
        private final WeakReference<BuildInfoActivity> activityRef;

        PageWebViewClient(BuildInfoActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            AdLogger.log(Thread.currentThread(), "onPageFinished : " + url);
        }

        /**
         * The WebResourceRequest overload and the String overload below both route to handleUrl,
         * so URL handling is the same whichever one the WebView calls.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            BuildInfoActivity activity = activityRef.get();
            if (activity == null) return false;

            try {
                String url = request.getUrl().toString();
                AdLogger.log(Thread.currentThread(), "shouldOverrideUrlLoading : " + url);
                return activity.handleUrl(view, url);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            BuildInfoActivity activity = activityRef.get();
            if (activity == null) return false;

            try {
                AdLogger.log(Thread.currentThread(), "shouldOverrideUrlLoading : " + url);
                return activity.handleUrl(view, url);
            } catch (Exception ignored) {
                return false;
            }
        }
    }

    private static class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        private final WeakReference<BuildInfoActivity> activityRef;

        LayoutListener(BuildInfoActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onGlobalLayout() {
            BuildInfoActivity activity = activityRef.get();
            // rootLayout can be null after onDestroy, so the check comes before any measuring.
            if (activity == null || activity.rootLayout == null) return;

            Rect rect = new Rect();
            activity.rootLayout.getWindowVisibleDisplayFrame(rect);

            int screenHeight = activity.rootLayout.getRootView().getHeight();
            // The keyboard height is the gap between the root view's height and the bottom of the
            // visible frame; for example, a 2000 px root with a visible bottom at 1200 gives 800
            // px.
            int keypadHeight = screenHeight - rect.bottom;

            // Gaps above 15 percent of the screen count as an open keyboard; with a 2000 px
            // screen, 800 px shifts the view and 100 px resets it, since the threshold is 300 px.
            if (keypadHeight > screenHeight * 0.15) {
                activity.shiftContent(keypadHeight);
            } else {
                activity.resetTranslation();
            }
        }
    }

    private static class LoadUrlTask implements Runnable {
        private final WeakReference<BuildInfoActivity> activityRef;

        LoadUrlTask(BuildInfoActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void run() {
            // Checked again when the task runs, because the activity may be collected or its web
            // view cleared between posting and running.
            BuildInfoActivity activity = activityRef.get();
            if (activity != null && activity.webView != null) {
                activity.webView.loadUrl(activity.pageUrl);
            }
        }
    }

    private static class EvaluateTask implements Runnable {
        private final WeakReference<BuildInfoActivity> activityRef;
        private final String script;

        EvaluateTask(BuildInfoActivity activity, String script) {
            this.activityRef = new WeakReference<>(activity);
            this.script = script;
        }

        @Override
        public void run() {
            BuildInfoActivity activity = activityRef.get();
            if (activity != null && activity.webView != null) {
                // The null callback means the script's result is ignored.
                activity.webView.evaluateJavascript(script, null);
            }
        }
    }

    private static class CallEventTask implements Runnable {
        private final WeakReference<BuildInfoActivity> activityRef;
        private final String eventBody;

        CallEventTask(BuildInfoActivity activity, String eventBody) {
            this.activityRef = new WeakReference<>(activity);
            this.eventBody = eventBody;
        }

        @Override
        public void run() {
            BuildInfoActivity activity = activityRef.get();
            // Newlines in the body become <br> before it is embedded; a null body stays null, and
            // the StringBuffer then appends the text null, so the page receives data as null.
            if (activity != null && activity.webView != null) {
                // 개행문자를 <br>로 치환
                String processedBody = eventBody != null
                    ? eventBody.replace("\n", "<br>")
                    : eventBody;

                String script = activity.buildEventScript("NativeEvent", processedBody);
                activity.webView.evaluateJavascript(script, null);
            }
        }
    }
}
