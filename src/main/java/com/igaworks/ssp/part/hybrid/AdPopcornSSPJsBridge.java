/*
 * Connects a WebView page to the AdPopcorn SSP SDK. Page script calls the @JavascriptInterface
 * methods to initialise the SDK, load and show four kinds of full-screen ad, request custom bid
 * ads, and query or open Reward Ad Plus. Each SDK callback becomes a small JSON payload, which
 * formatEventMessage wraps and dispatchNativeEvent delivers, either as a NativeEvent in the
 * WebView or to a HybridEventCallbackListener. Loaded ads are kept in per-placement maps, so a
 * load call must come before the matching show call for the same placement id. Most failures are
 * swallowed or turned into failure events instead of being thrown back to script.
 */
package com.igaworks.ssp.part.hybrid;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.igaworks.ssp.AdIdListener;
import com.igaworks.ssp.AdIdManager;
import com.igaworks.ssp.AdPopcornSSP;
import com.igaworks.ssp.CustomAdType;
import com.igaworks.ssp.SSPErrorCode;
import com.igaworks.ssp.SdkInitListener;
import com.igaworks.ssp.SdkLogger;
import com.igaworks.ssp.common.model.RewardAdPlusPlacementStatusModel;
import com.igaworks.ssp.part.custom.AdPopcornSSPCustomAd;
import com.igaworks.ssp.part.custom.listener.ICustomAdListener;
import com.igaworks.ssp.part.interstitial.AdPopcornSSPInterstitialAd;
import com.igaworks.ssp.part.interstitial.listener.IInterstitialEventCallbackListener;
import com.igaworks.ssp.part.mix.AdPopcornSSPVideoMixAd;
import com.igaworks.ssp.part.mix.listener.IVideoMixAdEventCallbackListener;
import com.igaworks.ssp.part.video.AdPopcornSSPInterstitialVideoAd;
import com.igaworks.ssp.part.video.AdPopcornSSPRewardVideoAd;
import com.igaworks.ssp.part.video.listener.IInterstitialVideoAdEventCallbackListener;
import com.igaworks.ssp.part.video.listener.IRewardVideoAdEventCallbackListener;
import com.igaworks.ssp.rewardplus.AdPopcornSSPRewardAdPlus;
import com.igaworks.ssp.rewardplus.listener.IRewardAdEventCallbackListener;
import com.igaworks.ssp.rewardplus.listener.IRewardAdPlusUserStatusCallbackListener;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdPopcornSSPJsBridge {

    /**
     * localStorage key under which init writes the advertising id so the page can read it.
     */
    private final String adIdKey = "apssp_adid";

    /**
     * Weak reference to the constructor's context. get() returns null once the context has been
     * collected, and the callers below cast that value and pass it on without a check. The
     * reference is declared as a raw type, so each use casts to Context.
     */
    private WeakReference contextRef;
    /**
     * Set only when the constructor's context is an Activity. Full-screen ad objects are built
     * from it, and isActivityMissing tests it. Unlike contextRef, it is a strong reference.
     */
    private Activity activity;
    /**
     * loadInterstitial creates or reuses the entries and showInterstitial looks them up. The other
     * three maps work the same way for their ad types, and destroy empties all four.
     */
    private Map<String, AdPopcornSSPInterstitialAd> interstitialAds; // keyed by placement id
    private Map<String, AdPopcornSSPInterstitialVideoAd> interstitialVideoAds; // keyed by placement id
    private Map<String, AdPopcornSSPRewardVideoAd> rewardVideoAds; // keyed by placement id
    private Map<String, AdPopcornSSPVideoMixAd> videoMixAds; // keyed by placement id

    /**
     * Receives event strings only when no WebView was given, because dispatchNativeEvent tries the
     * WebView first.
     */
    private HybridEventCallbackListener eventCallbackListener;
    /**
     * Target for callJavascript, setLocalStorage and NativeEvent dispatch. It is null when the
     * listener constructor is used, which makes all of those do nothing for the page.
     */
    private WebView webView;

    /**
     * Listener mode. No WebView is kept, so events go to eventCallbackListener, while
     * callJavascript, setLocalStorage and the renderAd replies from callBid reach nowhere.
     */
    public AdPopcornSSPJsBridge(Context context, HybridEventCallbackListener eventCallbackListener) {
        interstitialAds = new HashMap<String, AdPopcornSSPInterstitialAd>();
        interstitialVideoAds = new HashMap<String, AdPopcornSSPInterstitialVideoAd>();
        rewardVideoAds = new HashMap<String, AdPopcornSSPRewardVideoAd>();
        videoMixAds = new HashMap<String, AdPopcornSSPVideoMixAd>();
        contextRef = new WeakReference(context);

        this.eventCallbackListener = eventCallbackListener;

        // The Activity is captured once, here. An application or service context leaves it null,
        // and then every load and show call reports errorCode 1002.
        if(context instanceof Activity) {
            activity = (Activity) context;
        }
    }

    /**
     * WebView mode. Events are injected into the page as NativeEvent CustomEvents, and
     * eventCallbackListener stays null.
     */
    public AdPopcornSSPJsBridge(Context context, WebView webView) {
        interstitialAds = new HashMap<String, AdPopcornSSPInterstitialAd>();
        interstitialVideoAds = new HashMap<String, AdPopcornSSPInterstitialVideoAd>();
        rewardVideoAds = new HashMap<String, AdPopcornSSPRewardVideoAd>();
        videoMixAds = new HashMap<String, AdPopcornSSPVideoMixAd>();
        contextRef = new WeakReference(context);

        this.webView = webView;

        if(context instanceof Activity) {
            activity = (Activity) context;
        }
    }

    /**
     * Requests a custom ad for placementId and answers asynchronously by calling the page function
     * apsspads.renderAd(placementId, adData, impTrackers, clickTrackers). Unlike the other ad
     * methods, it needs no Activity and keeps no map entry, so every call builds and loads a new
     * ad object.
     */
    @android.webkit.JavascriptInterface
    public void callBid( String placementId, boolean isNative ){
        try{
            SdkLogger.log(Thread.currentThread(), "AdPopcornSSPJsBridge callBid : " + placementId + ", isNative : " + isNative);
            // The weakly held context is read now. If it has already been collected, null is what
            // the ad constructor receives.
            AdPopcornSSPCustomAd customAd = new AdPopcornSSPCustomAd((Context) contextRef.get());
            customAd.setPlacementId(placementId);
            // isNative true asks for a native ad; false asks for a 300x250 banner.
            if (isNative) {
                customAd.setAdType(CustomAdType.NATIVE_AD);
            } else {
                customAd.setAdType(CustomAdType.BANNER_300x250);
            }

            // Set before loadAd below, so the result of that load is delivered to this listener.
            customAd.setCustomAdEventCallbackListener(new ICustomAdListener() {

                @Override
                public void OnCustomAdReceiveFailed(String pid, SSPErrorCode errorCode) {
                    SdkLogger.log(Thread.currentThread(), "AdPopcornSSPJsBridge load failed, placementId : " + pid + ", sspErrorCode : " + errorCode.getErrorCode());
                    // The casts select StringBuffer.append(String), which writes the text null.
                    // For pid p1 the script becomes apsspads.renderAd("p1",null,null,null), so the
                    // page gets a null adData as the failure signal.
                    StringBuffer sb = new StringBuffer();
                    sb.append("apsspads.renderAd(");
                    sb.append(JSONObject.quote(pid));
                    sb.append(",");
                    sb.append((String) null);    // adData
                    sb.append(",");
                    sb.append((String) null);    // impTracker
                    sb.append(",");
                    sb.append((String) null);    // clickTracker
                    sb.append(")");
                    callJavascript(sb.toString());
                }

                // Builds the renderAd arguments. pid and adData go in as JSON-quoted string
                // literals, and each tracker list goes in as a JS array literal of quoted URLs
                // when it has entries.
                @Override
                public void OnCustomAdReceiveSuccess(String pid, String adData) {
                    SdkLogger.log(Thread.currentThread(), "AdPopcornSSPJsBridge load success, placementId : " + pid + ", adData : " + adData);

                    // build JS arrays from the imp and click tracker lists
                    String strImpUrls = null;
                    String strClickUrls = null;
                    try {
                        if (customAd != null) {
                            // Entries are quoted and joined with commas. For example, the list u1,
                            // u2 becomes "u1","u2" and then ["u1","u2"] once the brackets are
                            // added. A null or empty list leaves strImpUrls null.
                            if (customAd.getImpTrackersList() != null && customAd.getImpTrackersList().size() > 0) {
                                for (String url : customAd.getImpTrackersList()) {
                                    if (strImpUrls != null)
                                        strImpUrls += "," + JSONObject.quote(url);
                                    else
                                        strImpUrls = JSONObject.quote(url);
                                }
                                // Brackets are added only after the loop, so they wrap a
                                // non-empty, comma-joined string.
                                strImpUrls = "["+strImpUrls+"]";
                            }
                            // Click trackers follow the same rule and produce either a bracketed
                            // array string or null.
                            if (customAd.getClickTrackersList() != null && customAd.getClickTrackersList().size() > 0) {
                                for (String url : customAd.getClickTrackersList()) {
                                    if (strClickUrls != null)
                                        strClickUrls += "," + JSONObject.quote(url);
                                    else
                                        strClickUrls = JSONObject.quote(url);
                                }
                                strClickUrls = "["+strClickUrls+"]";
                            }
                        }
                    }catch( Exception e ){
                        // A failure while reading the lists is only printed. Branch selection
                        // below then works with whatever strings were built up to that point.
                        e.printStackTrace();
                    }

                    // Neither array was built, so each list is null or empty. The list objects
                    // themselves are appended: a null list prints as null, and an empty one prints
                    // as its toString text.
                    if (strImpUrls == null && strClickUrls == null) {
                        StringBuffer sb = new StringBuffer();
                        sb.append("apsspads.renderAd(");
                        sb.append(JSONObject.quote(pid));
                        sb.append(",");
                        sb.append(JSONObject.quote(adData));
                        sb.append(",");
                        sb.append(customAd.getImpTrackersList());
                        sb.append(",");
                        sb.append(customAd.getClickTrackersList());
                        sb.append(")");
                        callJavascript(sb.toString());
                    } else if (strImpUrls == null) {
                        StringBuffer sb = new StringBuffer();
                        sb.append("apsspads.renderAd(");
                        sb.append(JSONObject.quote(pid));
                        sb.append(",");
                        sb.append(JSONObject.quote(adData));
                        sb.append(",");
                        sb.append(customAd.getImpTrackersList());
                        sb.append(",");
                        sb.append(strClickUrls);
                        sb.append(")");
                        callJavascript(sb.toString());
                    } else {
                        StringBuffer sb = new StringBuffer();
                        sb.append("apsspads.renderAd(");
                        sb.append(JSONObject.quote(pid));
                        sb.append(",");
                        sb.append(JSONObject.quote(adData));
                        sb.append(",");
                        sb.append(strImpUrls);
                        sb.append(",");
                        sb.append(strClickUrls);
                        sb.append(")");
                        callJavascript(sb.toString());
                    }
                }

            });

            // Starts the request. The result comes back through the listener above, never as a
            // return value.
            customAd.loadAd();

        }catch(Exception e){
            // Any exception during setup still answers the page, with an all-null renderAd call
            // for the requested placementId, so page code waiting on renderAd is not left without
            // a reply.
            callJavascript("apsspads.renderAd(" + JSONObject.quote(placementId) + ",null,null,null)");
        }
    }

    /**
     * Runs script in the page by loading a javascript: URL. JavascriptInterface methods are called
     * off the UI thread, so the load is posted to the WebView instead of run directly. Without a
     * WebView nothing happens, and exceptions are ignored.
     */
    public void callJavascript( final String script ){
        try{
            SdkLogger.log(Thread.currentThread(), "callJavascript : " + script);
            // The null test here and the one inside run both read the same field, which only the
            // constructors assign.
            if( webView != null ){
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        if( webView != null )
                            webView.loadUrl( "javascript:"+script );
                    }
                });
            }
        }catch(Exception e){

        }
    }

    /**
     * Empties the four placement maps and then tears down the SDK through AdPopcornSSP.destroy.
     * After this, a show call for an earlier placement reports an open failure with errorCode 200
     * until that placement is loaded again.
     */
    @JavascriptInterface
    public void destroy() {
        try {
            SdkLogger.log(Thread.currentThread(), "AdPopcornSSPJsBridge destroy");
            // These checks only guard; both constructors create all four maps, and nothing here
            // sets them back to null.
            if (interstitialAds != null) interstitialAds.clear();
            if (interstitialVideoAds != null) interstitialVideoAds.clear();
            if (rewardVideoAds != null) rewardVideoAds.clear();
            if (videoMixAds != null) videoMixAds.clear();
            // Called after the maps are cleared, so the bridge drops its references first.
            AdPopcornSSP.destroy();
        }catch(Exception e){}
    }

    /**
     * Asks for the Reward Ad Plus status of the whole media by passing a null placement id.
     * Whichever of the two callback kinds the SDK fires is forwarded as a NativeEvent under the
     * name of that callback.
     */
    @JavascriptInterface
    public void getRewardAdPlusUserMediaStatus() {
        try {
            SdkLogger.log(Thread.currentThread(), "AdPopcornSSPJsBridge getRewardAdPlusUserMediaStatus");
            // The listener is anonymous and stays with the SDK call; the bridge keeps no handle to
            // it.
            AdPopcornSSPRewardAdPlus.getRewardAdPlusUserStatus((Context) contextRef.get(), null, new IRewardAdPlusUserStatusCallbackListener() {
                @Override
                public void OnRewardAdPlusUserMediaStatus(boolean rst, int boxCount, List<RewardAdPlusPlacementStatusModel> placementStatus) {
                    try {
                        // The payload holds result, totalBoxCount and placementStatusList, with
                        // one object per model carrying placementId, dailyUserLimit and
                        // dailyUserCount. For example, rst true, boxCount 3 and one model p1 with
                        // limit 5 and count 2 give result true, totalBoxCount 3 and a one-element
                        // list for p1.
                        JSONObject jRst = new JSONObject();
                        jRst.put("result", rst);
                        jRst.put("totalBoxCount", boxCount);

                        JSONArray statusArray = new JSONArray();
                        // An empty list gives an empty array. A null list makes the loop throw,
                        // and the catch below then drops the event, so the page hears nothing.
                        for (RewardAdPlusPlacementStatusModel model:placementStatus) {
                            JSONObject statusJson = new JSONObject();
                            statusJson.put("placementId", model.getPlacementId());
                            statusJson.put("dailyUserLimit", model.getDailyUserLimit());
                            statusJson.put("dailyUserCount", model.getDailyUserCount());
                            statusArray.put(statusJson);
                        }
                        jRst.put("placementStatusList", statusArray);
                        dispatchNativeEvent(formatEventMessage("OnRewardAdPlusUserMediaStatus", jRst.toString()));
                    } catch (Exception e) {

                    }
                }

                @Override
                public void OnRewardAdPlusUserPlacementStatus(boolean rst, String placementId, int dailyUserLimit, int dailyUserCount) {
                    try {
                        // Flat payload for a single placement: result, placementId, dailyUserLimit
                        // and dailyUserCount, with no list.
                        JSONObject jRst = new JSONObject();
                        jRst.put("result", rst);
                        jRst.put("placementId", placementId);
                        jRst.put("dailyUserLimit", dailyUserLimit);
                        jRst.put("dailyUserCount", dailyUserCount);
                        dispatchNativeEvent(formatEventMessage("OnRewardAdPlusUserPlacementStatus", jRst.toString()));
                    } catch (Exception e) {

                    }
                }
            });

        } catch (Exception e) {

        }
    }

    /**
     * Same query as getRewardAdPlusUserMediaStatus, but scoped to one placement id. The listener
     * handles both callback kinds with the same payloads, so the page tells them apart by
     * EventName.
     */
    @JavascriptInterface
    public void getRewardAdPlusUserPlacementStatus(final String rewardAdPlusPlacementId) {
        try {
            SdkLogger.log(Thread.currentThread(), "AdPopcornSSPJsBridge getRewardAdPlusUserPlacementStatus");
            // The id is passed through unchanged. A null id here makes the request identical to
            // the media-wide query.
            AdPopcornSSPRewardAdPlus.getRewardAdPlusUserStatus((Context) contextRef.get(), rewardAdPlusPlacementId, new IRewardAdPlusUserStatusCallbackListener() {
                @Override
                public void OnRewardAdPlusUserMediaStatus(boolean rst, int boxCount, List<RewardAdPlusPlacementStatusModel> placementStatus) {
                    try {
                        JSONObject jRst = new JSONObject();
                        jRst.put("result", rst);
                        jRst.put("totalBoxCount", boxCount);

                        JSONArray statusArray = new JSONArray();
                        for (RewardAdPlusPlacementStatusModel model:placementStatus) {
                            JSONObject statusJson = new JSONObject();
                            statusJson.put("placementId", model.getPlacementId());
                            statusJson.put("dailyUserLimit", model.getDailyUserLimit());
                            statusJson.put("dailyUserCount", model.getDailyUserCount());
                            statusArray.put(statusJson);
                        }
                        jRst.put("placementStatusList", statusArray);
                        // Uses the same event name as the media-wide query, so the name alone does
                        // not show which request produced it.
                        dispatchNativeEvent(formatEventMessage("OnRewardAdPlusUserMediaStatus", jRst.toString()));
                    } catch (Exception e) {

                    }
                }

                @Override
                public void OnRewardAdPlusUserPlacementStatus(boolean rst, String placementId, int dailyUserLimit, int dailyUserCount) {
                    try {
                        JSONObject jRst = new JSONObject();
                        jRst.put("result", rst);
                        jRst.put("placementId", placementId);
                        jRst.put("dailyUserLimit", dailyUserLimit);
                        jRst.put("dailyUserCount", dailyUserCount);
                        dispatchNativeEvent(formatEventMessage("OnRewardAdPlusUserPlacementStatus", jRst.toString()));
                    } catch (Exception e) {

                    }
                }
            });
        } catch (Exception e) {

        }
    }

    /**
     * Initialises the SDK only when isInitialized reports false, and sends
     * onInitializationFinished with empty Data either at once or from the SDK's callback. It then
     * makes sure the advertising id reaches the page's localStorage under adIdKey, either
     * immediately or after a background fetch.
     */
    @JavascriptInterface
    public void init() {
        try {
            SdkLogger.log(Thread.currentThread(), "AdPopcornSSPJsBridge init");
            // Later calls skip SDK initialisation but still emit the event at once, so every
            // successful call leads to one onInitializationFinished event.
            if (AdPopcornSSP.isInitialized((Context) contextRef.get()) == false) {
                AdPopcornSSP.init((Context) contextRef.get(), new SdkInitListener() {
                    @Override
                    public void onInitializationFinished() {
                        // Empty options give Data:`` in the message, so the page receives an empty
                        // string as data.
                        dispatchNativeEvent(formatEventMessage("onInitializationFinished", ""));
                    }
                });
            } else {
                dispatchNativeEvent(formatEventMessage("onInitializationFinished", ""));
            }

            // The advertising-id step runs regardless of which initialisation branch was taken.
            if (AdIdManager.getInstance().isAdIdLoaded() == false) {
                // The listener is registered before the fetch thread starts, so a fetch that
                // finishes quickly still has a listener to report to.
                AdIdManager.getInstance().setAdIdListener(new AdIdListener() {
                    @Override
                    public void onAdIdLoaded() {
                        // onAdIdLoaded may arrive on the fetch thread. Posting to the main looper
                        // moves the write there, and setLocalStorage then posts once more to the
                        // WebView.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                setLocalStorage(adIdKey, AdPopcornSSP.getADID());
                            }
                        });
                    }
                });
                // Starts the AdIdManager inner thread class on the application context. If the
                // weak context is gone, calling getApplicationContext on null throws, and the
                // outer catch skips the fetch without a word.
                AdIdManager.getInstance().new AdIdFetchThread(((Context) contextRef.get()).getApplicationContext()).start();
            } else {
                // The id is already known, so it is written to localStorage straight away.
                setLocalStorage(adIdKey, AdPopcornSSP.getADID());
            }
        }catch(Exception e){

        }
    }

    /**
     * Creates or reuses the interstitial for placementId, sets its app key and id, attaches a
     * listener that forwards each callback as a NativeEvent carrying placementId, and starts the
     * load. Without an Activity it reports OnInterstitialLoadFailed with errorCode 1002; an
     * unexpected exception reports the same event with errorCode 200.
     */
    @JavascriptInterface
    public void loadInterstitial(final String placementAppKey, final String placementId) {
        try {
            // The Activity check comes first because the ad constructor needs an Activity and not
            // just a Context.
            if (!isActivityMissing()) {
                SdkLogger.log(Thread.currentThread(), "AdPopcornSSPJsBridge loadInterstitial : " + placementAppKey + "/" + placementId);

                // Rebuilt only if the map is null, which neither the constructors nor destroy
                // leave it.
                if (interstitialAds == null)
                    interstitialAds = new HashMap<String, AdPopcornSSPInterstitialAd>();
                AdPopcornSSPInterstitialAd interstitialAd = null;
                // Reuse keeps one ad object per placement id, which is the object showInterstitial
                // later finds. A key mapped to null gets a fresh ad for this call, and that ad is
                // not written back into the map.
                if (interstitialAds.containsKey(placementId)) {
                    SdkLogger.log(Thread.currentThread(), "AdPopcornSSPJsBridge loadInterstitial already created : " + placementId);
                    interstitialAd = interstitialAds.get(placementId);
                    if (interstitialAd == null)
                        interstitialAd = new AdPopcornSSPInterstitialAd(activity);
                } else {
                    SdkLogger.log(Thread.currentThread(), "AdPopcornSSPJsBridge loadInterstitial created : " + placementId);
                    interstitialAd = new AdPopcornSSPInterstitialAd(activity);
                    interstitialAds.put(placementId, interstitialAd);
                }
                // Key and id are set again even on reuse, so a repeated load with a different app
                // key updates the existing object.
                interstitialAd.setPlacementAppKey(placementAppKey);
                interstitialAd.setPlacementId(placementId);
                // Each callback sends {"placementId":...}, and the failure callbacks add
                // errorCode. A JSON error inside a callback is swallowed and no event is sent.
                interstitialAd.setInterstitialEventCallbackListener(new IInterstitialEventCallbackListener() {
                    @Override
                    public void OnInterstitialClicked() {
                        try {
                            JSONObject jRst = new JSONObject();
                            jRst.put("placementId", placementId);
                            dispatchNativeEvent(formatEventMessage("OnInterstitialClicked", jRst.toString()));
                        }catch(Exception e){

                        }
                    }

                    // closeType is not forwarded; the page learns only which placement closed.
                    @Override
                    public void OnInterstitialClosed(int closeType) {
                        try {
                            JSONObject jRst = new JSONObject();
                            jRst.put("placementId", placementId);
                            dispatchNativeEvent(formatEventMessage("OnInterstitialClosed", jRst.toString()));
                        }catch(Exception e){

                        }
                    }

                    @Override
                    public void OnInterstitialLoaded() {
                        try {
                            JSONObject jRst = new JSONObject();
                            jRst.put("placementId", placementId);
                            dispatchNativeEvent(formatEventMessage("OnInterstitialLoaded", jRst.toString()));
                        }catch(Exception e){

                        }
                    }

                    @Override
                    public void OnInterstitialOpenFailed(SSPErrorCode errorCode) {
                        try {
                            JSONObject jRst = new JSONObject();
                            jRst.put("placementId", placementId);
                            jRst.put("errorCode", errorCode.getErrorCode());
                            dispatchNativeEvent(formatEventMessage("OnInterstitialOpenFailed", jRst.toString()));
                        }catch(Exception e){

                        }
                    }

                    @Override
                    public void OnInterstitialOpened() {
                        try {
                            JSONObject jRst = new JSONObject();
                            jRst.put("placementId", placementId);
                            dispatchNativeEvent(formatEventMessage("OnInterstitialOpened", jRst.toString()));
                        }catch(Exception e){

                        }
                    }

                    // The SDK's receive failure is published as OnInterstitialLoadFailed, the same
                    // name the bridge uses for its own 1002 and 200 failures below.
                    @Override
                    public void OnInterstitialReceiveFailed(SSPErrorCode errorCode) {
                        try {
                            JSONObject jRst = new JSONObject();
                            jRst.put("placementId", placementId);
                            jRst.put("errorCode", errorCode.getErrorCode());
                            dispatchNativeEvent(formatEventMessage("OnInterstitialLoadFailed", jRst.toString()));
                        }catch(Exception e){

                        }
                    }
                });
                // The outcome reaches the page only through the listener events; the method itself
                // returns nothing.
                interstitialAd.loadAd();
            } else {
                // No Activity, so no ad can be built. The page gets a load failure that the bridge
                // makes up itself.
                SdkLogger.log(Thread.currentThread(), "AdPopcornSSPJsBridge loadInterstitial activity context error");
                try {
                    JSONObject jRst = new JSONObject();
                    jRst.put("placementId", placementId);
                    jRst.put("errorCode", 1002);
                    dispatchNativeEvent(formatEventMessage("OnInterstitialLoadFailed", jRst.toString()));
                }catch(Exception e){

                }
            }
        } catch(Exception e){
            // Catch-all. Any exception above, including one thrown by the ad object, becomes
            // errorCode 200 for this placement.
            try {
                JSONObject jRst = new JSONObject();
                jRst.put("placementId", placementId);
                jRst.put("errorCode", 200);
                dispatchNativeEvent(formatEventMessage("OnInterstitialLoadFailed", jRst.toString()));
            }catch(Exception ie){

            }
        }
    }

    /**
     * Same create-or-reuse-and-load flow as loadInterstitial, but using interstitialVideoAds and
     * the interstitial video callbacks. Failures made up by the bridge are
     * OnInterstitialVideoAdLoadFailed with 1002 when no Activity is available, or 200 on
     * exception.
     */
    @JavascriptInterface
    public void loadInterstitialVideo(final String placementAppKey, final String placementId) {
        try {
            if (!isActivityMissing()) {
                SdkLogger.log(Thread.currentThread(), "AdPopcornSSPJsBridge loadInterstitialVideo : " + placementAppKey + "/" + placementId);

                if (interstitialVideoAds == null)
                    interstitialVideoAds = new HashMap<String, AdPopcornSSPInterstitialVideoAd>();
                AdPopcornSSPInterstitialVideoAd interstitialVideoAd = null;
                // Same reuse rule as the interstitial map: a null value gets a fresh ad that is
                // not stored.
                if (interstitialVideoAds.containsKey(placementId)) {
                    SdkLogger.log(Thread.currentThread(), "AdPopcornSSPJsBridge loadInterstitialVideo already created : " + placementId);
                    interstitialVideoAd = interstitialVideoAds.get(placementId);
                    if (interstitialVideoAd == null)
                        interstitialVideoAd = new AdPopcornSSPInterstitialVideoAd(activity);
                } else {
                    SdkLogger.log(Thread.currentThread(), "AdPopcornSSPJsBridge loadInterstitialVideo created : " + placementId);
                    interstitialVideoAd = new AdPopcornSSPInterstitialVideoAd(activity);
                    interstitialVideoAds.put(placementId, interstitialVideoAd);
                }
                // Set on every load, as with interstitials, so a reused object takes the latest
                // key.
                interstitialVideoAd.setPlacementAppKey(placementAppKey);
                interstitialVideoAd.setPlacementId(placementId);
                // Payloads carry only placementId, plus errorCode for a load failure.
                interstitialVideoAd.setEventCallbackListener(new IInterstitialVideoAdEventCallbackListener() {
                    @Override
                    public void OnInterstitialVideoAdClicked() {
                        try {
                            JSONObject jRst = new JSONObject();
                            jRst.put("placementId", placementId);
                            dispatchNativeEvent(formatEventMessage("OnInterstitialVideoAdClicked", jRst.toString()));
                        }catch(Exception e){

                        }
                    }

                    @Override
                    public void OnInterstitialVideoAdClosed() {
                        try {
                            JSONObject jRst = new JSONObject();
                            jRst.put("placementId", placementId);
                            dispatchNativeEvent(formatEventMessage("OnInterstitialVideoAdClosed", jRst.toString()));
                        }catch(Exception e){

                        }
                    }

                    @Override
                    public void OnInterstitialVideoAdLoadFailed(SSPErrorCode errorCode) {
                        try {
                            JSONObject jRst = new JSONObject();
                            jRst.put("placementId", placementId);
                            jRst.put("errorCode", errorCode.getErrorCode());
                            dispatchNativeEvent(formatEventMessage("OnInterstitialVideoAdLoadFailed", jRst.toString()));
                        }catch(Exception e){

                        }
                    }

                    @Override
                    public void OnInterstitialVideoAdLoaded() {
                        try {
                            JSONObject jRst = new JSONObject();
                            jRst.put("placementId", placementId);
                            dispatchNativeEvent(formatEventMessage("OnInterstitialVideoAdLoaded", jRst.toString()));
                        }catch(Exception e){

                        }
                    }

                    // The callback is spelled OpenFalied, but the event sent to the page is named
                    // OnInterstitialVideoAdOpenFailed.
                    @Override
                    public void OnInterstitialVideoAdOpenFalied() {
                        try {
                            JSONObject jRst = new JSONObject();
                            jRst.put("placementId", placementId);
                            dispatchNativeEvent(formatEventMessage("OnInterstitialVideoAdOpenFailed", jRst.toString()));
                        }catch(Exception e){

                        }
                    }

                    @Override
                    public void OnInterstitialVideoAdOpened() {
                        try {
                            JSONObject jRst = new JSONObject();
                            jRst.put("placementId", placementId);
                            dispatchNativeEvent(formatEventMessage("OnInterstitialVideoAdOpened", jRst.toString()));
                        }catch(Exception e){

                        }
                    }
                });
                // Readiness is checked later by showInterstitialVideo through isReady.
                interstitialVideoAd.loadAd();
            } else {
                // No Activity. Reported under the load-failure event name with errorCode 1002.
                SdkLogger.log(Thread.currentThread(), "AdPopcornSSPJsBridge loadInterstitialVideo activity context error");
                try {
                    JSONObject jRst = new JSONObject();
                    jRst.put("placementId", placementId);
                    jRst.put("errorCode", 1002);
                    dispatchNativeEvent(formatEventMessage("OnInterstitialVideoAdLoadFailed", jRst.toString()));
                }catch(Exception e){

                }
            }
        } catch(Exception e){
            try {
                JSONObject jRst = new JSONObject();
                jRst.put("placementId", placementId);
                jRst.put("errorCode", 200);
                dispatchNativeEvent(formatEventMessage("OnInterstitialVideoAdLoadFailed", jRst.toString()));
            }catch(Exception ie){

            }
        }
    }

    /**
     * Same flow as the other load methods, applied to reward video ads, with extra reward events.
     * Failures made up by the bridge use OnRewardVideoAdLoadFailed with 1002 or 200.
     */
    @JavascriptInterface
    public void loadRewardVideo(final String placementAppKey, final String placementId) {
        try {
            if (!isActivityMissing()) {
                SdkLogger.log(Thread.currentThread(), "AdPopcornSSPJsBridge loadRewardVideo : " + placementAppKey + "/" + placementId);

                if(rewardVideoAds == null)
                    rewardVideoAds = new HashMap<String, AdPopcornSSPRewardVideoAd>();
                AdPopcornSSPRewardVideoAd rewardVideoAd = null;
                if( rewardVideoAds.containsKey(placementId) ){
                    SdkLogger.log(Thread.currentThread(), "AdPopcornSSPJsBridge loadRewardVideo already created : " + placementId);
                    rewardVideoAd = rewardVideoAds.get(placementId);
                    if( rewardVideoAd == null )
                        rewardVideoAd = new AdPopcornSSPRewardVideoAd(activity);
                }else{
                    SdkLogger.log(Thread.currentThread(), "AdPopcornSSPJsBridge loadRewardVideo created : " + placementId);
                    rewardVideoAd = new AdPopcornSSPRewardVideoAd(activity);
                    rewardVideoAds.put(placementId, rewardVideoAd);
                }
                rewardVideoAd.setPlacementAppKey(placementAppKey);
                rewardVideoAd.setPlacementId(placementId);
                rewardVideoAd.setRewardVideoAdEventCallbackListener(new IRewardVideoAdEventCallbackListener() {
                    // Only placementId is forwarded; isSuccess, rewardItemCount and responseCode
                    // stay on the native side.
                    @Override
                    public void OnRewardPlusCompleted( boolean isSuccess, int rewardItemCount, int responseCode ) {
                        try {
                            JSONObject jRst = new JSONObject();
                            jRst.put("placementId", placementId);
                            dispatchNativeEvent(formatEventMessage("OnRewardPlusCompleted", jRst.toString()));
                        }catch(Exception e){

                        }
                    }

                    @Override
                    public void OnRewardVideoAdClicked() {
                        try {
                            JSONObject jRst = new JSONObject();
                            jRst.put("placementId", placementId);
                            dispatchNativeEvent(formatEventMessage("OnRewardVideoAdClicked", jRst.toString()));
                        }catch(Exception e){

                        }
                    }

                    @Override
                    public void OnRewardVideoAdClosed() {
                        try {
                            JSONObject jRst = new JSONObject();
                            jRst.put("placementId", placementId);
                            dispatchNativeEvent(formatEventMessage("OnRewardVideoAdClosed", jRst.toString()));
                        }catch(Exception e){

                        }
                    }

                    @Override
                    public void OnRewardVideoAdLoadFailed(SSPErrorCode errorCode) {
                        try {
                            JSONObject jRst = new JSONObject();
                            jRst.put("placementId", placementId);
                            jRst.put("errorCode", errorCode.getErrorCode());
                            dispatchNativeEvent(formatEventMessage("OnRewardVideoAdLoadFailed", jRst.toString()));
                        }catch(Exception e){

                        }
                    }

                    @Override
                    public void OnRewardVideoAdLoaded() {
                        try {
                            JSONObject jRst = new JSONObject();
                            jRst.put("placementId", placementId);
                            dispatchNativeEvent(formatEventMessage("OnRewardVideoAdLoaded", jRst.toString()));
                        }catch(Exception e){

                        }
                    }

                    // The OpenFalied callback is published as OnRewardVideoAdOpenFailed.
                    @Override
                    public void OnRewardVideoAdOpenFalied() {
                        try {
                            JSONObject jRst = new JSONObject();
                            jRst.put("placementId", placementId);
                            dispatchNativeEvent(formatEventMessage("OnRewardVideoAdOpenFailed", jRst.toString()));
                        }catch(Exception e){

                        }
                    }

                    @Override
                    public void OnRewardVideoAdOpened() {
                        try {
                            JSONObject jRst = new JSONObject();
                            jRst.put("placementId", placementId);
                            dispatchNativeEvent(formatEventMessage("OnRewardVideoAdOpened", jRst.toString()));
                        }catch(Exception e){

                        }
                    }

                    // Completion reaches the page only when isCompleted is true, and
                    // rewardItemCount is never sent. An incomplete play therefore produces no
                    // event at all.
                    @Override
                    public void OnRewardVideoPlayCompleted(int rewardItemCount, boolean isCompleted) {
                        if( isCompleted == true ){
                            try {
                                JSONObject jRst = new JSONObject();
                                jRst.put("placementId", placementId);
                                dispatchNativeEvent(formatEventMessage("OnRewardVideoPlayCompleted", jRst.toString()));
                            }catch(Exception e){

                            }
                        }
                    }
                });
                // The same ad object is what showRewardVideo later tests with isReady.
                rewardVideoAd.loadAd();
            }else{
                SdkLogger.log(Thread.currentThread(), "AdPopcornSSPJsBridge loadRewardVideo activity context error");
                try {
                    JSONObject jRst = new JSONObject();
                    jRst.put("placementId", placementId);
                    jRst.put("errorCode", 1002);
                    dispatchNativeEvent(formatEventMessage("OnRewardVideoAdLoadFailed", jRst.toString()));
                }catch(Exception e){

                }
            }
        } catch(Exception e){
            try {
                JSONObject jRst = new JSONObject();
                jRst.put("placementId", placementId);
                jRst.put("errorCode", 200);
                dispatchNativeEvent(formatEventMessage("OnRewardVideoAdLoadFailed", jRst.toString()));
            }catch(Exception ie){

            }
        }
    }

    /**
     * Same flow for video-mix ads, using videoMixAds. Failures made up by the bridge use
     * OnVideoMixAdLoadFailed with 1002 or 200.
     */
    @JavascriptInterface
    public void loadVideoMix(final String placementAppKey, final String placementId) {
        try {
            if (!isActivityMissing()) {
                SdkLogger.log(Thread.currentThread(), "AdPopcornSSPJsBridge loadVideoMix : " + placementAppKey + "/" + placementId);

                if (videoMixAds == null)
                    videoMixAds = new HashMap<String, AdPopcornSSPVideoMixAd>();
                AdPopcornSSPVideoMixAd videoMixAd = null;
                if (videoMixAds.containsKey(placementId)) {
                    SdkLogger.log(Thread.currentThread(), "AdPopcornSSPJsBridge loadVideoMix already created : " + placementId);
                    videoMixAd = videoMixAds.get(placementId);
                    if (videoMixAd == null)
                        videoMixAd = new AdPopcornSSPVideoMixAd(activity);
                } else {
                    SdkLogger.log(Thread.currentThread(), "AdPopcornSSPJsBridge loadVideoMix created : " + placementId);
                    videoMixAd = new AdPopcornSSPVideoMixAd(activity);
                    videoMixAds.put(placementId, videoMixAd);
                }
                videoMixAd.setPlacementAppKey(placementAppKey);
                videoMixAd.setPlacementId(placementId);
                // Apart from the errorCode on load failure, campaignType on close is the only
                // extra field these listeners forward.
                videoMixAd.setVideoMixAdEventCallbackListener(new IVideoMixAdEventCallbackListener() {
                    @Override
                    public void OnVideoMixAdClicked() {
                        try {
                            JSONObject jRst = new JSONObject();
                            jRst.put("placementId", placementId);
                            dispatchNativeEvent(formatEventMessage("OnVideoMixAdClicked", jRst.toString()));
                        }catch(Exception e){

                        }
                    }

                    // campaignType is passed through unchanged as a number next to placementId.
                    @Override
                    public void OnVideoMixAdClosed( int campaignType ) {
                        try {
                            JSONObject jRst = new JSONObject();
                            jRst.put("placementId", placementId);
                            jRst.put("campaignType", campaignType);
                            dispatchNativeEvent(formatEventMessage("OnVideoMixAdClosed", jRst.toString()));
                        }catch(Exception e){

                        }
                    }

                    @Override
                    public void OnVideoMixAdLoadFailed(SSPErrorCode errorCode) {
                        try {
                            JSONObject jRst = new JSONObject();
                            jRst.put("placementId", placementId);
                            jRst.put("errorCode", errorCode.getErrorCode());
                            dispatchNativeEvent(formatEventMessage("OnVideoMixAdLoadFailed", jRst.toString()));
                        }catch(Exception e){

                        }
                    }

                    @Override
                    public void OnVideoMixAdLoaded() {
                        try {
                            JSONObject jRst = new JSONObject();
                            jRst.put("placementId", placementId);
                            dispatchNativeEvent(formatEventMessage("OnVideoMixAdLoaded", jRst.toString()));
                        }catch(Exception e){

                        }
                    }

                    @Override
                    public void OnVideoMixAdOpenFailed() {
                        try {
                            JSONObject jRst = new JSONObject();
                            jRst.put("placementId", placementId);
                            dispatchNativeEvent(formatEventMessage("OnVideoMixAdOpenFailed", jRst.toString()));
                        }catch(Exception e){

                        }
                    }

                    @Override
                    public void OnVideoMixAdOpened() {
                        try {
                            JSONObject jRst = new JSONObject();
                            jRst.put("placementId", placementId);
                            dispatchNativeEvent(formatEventMessage("OnVideoMixAdOpened", jRst.toString()));
                        }catch(Exception e){

                        }
                    }

                    // As with reward video, play completion is forwarded only when isCompleted is
                    // true, without rewardItemCount.
                    @Override
                    public void OnVideoMixPlayCompleted(int rewardItemCount, boolean isCompleted) {
                        if (isCompleted == true) {
                            try {
                                JSONObject jRst = new JSONObject();
                                jRst.put("placementId", placementId);
                                dispatchNativeEvent(formatEventMessage("OnVideoMixPlayCompleted", jRst.toString()));
                            } catch (Exception e) {

                            }
                        }
                    }
                });
                // Later shown by showVideoMix once isReady reports true.
                videoMixAd.loadAd();
            } else {
                SdkLogger.log(Thread.currentThread(), "AdPopcornSSPJsBridge loadVideoMix activity context error");
                try {
                    JSONObject jRst = new JSONObject();
                    jRst.put("placementId", placementId);
                    jRst.put("errorCode", 1002);
                    dispatchNativeEvent(formatEventMessage("OnVideoMixAdLoadFailed", jRst.toString()));
                } catch (Exception e) {

                }
            }
        } catch(Exception e){
            try {
                JSONObject jRst = new JSONObject();
                jRst.put("placementId", placementId);
                jRst.put("errorCode", 200);
                dispatchNativeEvent(formatEventMessage("OnVideoMixAdLoadFailed", jRst.toString()));
            }catch(Exception ie){

            }
        }
    }

    /**
     * Opens the Reward Ad Plus page with the version the page supplies, falling back to "1.5" for
     * null or an empty string. For example, openRewardAdPlusPage("") opens it with "1.5", while
     * "2.0" is passed through unchanged.
     */
    @JavascriptInterface
    public void openRewardAdPlusPage( final String version ) {
        try {
            SdkLogger.log(Thread.currentThread(), "AdPopcornSSPJsBridge openRewardAdPlusPage");
            // A blank string such as " " is not empty, so it is passed through as given.
            String useVersion = version;
            if (version == null || version.isEmpty()) {
                useVersion = "1.5";
            }
            // Nothing is dispatched here. This bridge forwards page close and result events only
            // through the listener set by setRewardAdPlusEventListener.
            AdPopcornSSPRewardAdPlus.openRewardAdPlusPage((Context) contextRef.get(), useVersion);
        }catch(Exception e){

        }
    }

    /**
     * Writes key and value into window.localStorage by evaluating a setItem call with both values
     * placed between single quotes. For example, key apssp_adid and value v1 give
     * window.localStorage.setItem('apssp_adid','v1');. The call runs on the WebView's thread and
     * does nothing without a WebView.
     */
    public void setLocalStorage( final String key, final String value ){
        try{
            SdkLogger.log(Thread.currentThread(), "AdPopcornSSPJsBridge setLocalStorage");
            if( webView != null ){
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        // evaluateJavascript with a null callback discards whatever the script
                        // returns.
                        if( webView != null )
                            webView.evaluateJavascript( "window.localStorage.setItem('"+key+"','"+value+"');", null );
                    }
                });
            }
        }catch(Exception e){

        }
    }

    /**
     * Passes the flag to the SDK's log switch, which also governs the SdkLogger lines written by
     * this bridge.
     */
    @JavascriptInterface
    public void setLogEnable(boolean enable) {
        try {
            SdkLogger.log(Thread.currentThread(), "AdPopcornSSPJsBridge setLogEnable : " + enable);
            AdPopcornSSP.setLogEnable(enable);
        }catch(Exception e){

        }
    }

    /**
     * Registers one Reward Ad Plus listener with the SDK. It publishes OnClosedRewardAdPlusPage
     * with an empty object as Data, and OnRewardAdPlusEventResult with resultCode and
     * resultMessage.
     */
    @JavascriptInterface
    public void setRewardAdPlusEventListener() {
        try {
            SdkLogger.log(Thread.currentThread(), "AdPopcornSSPJsBridge setRewardAdPlusEventListener");
            // Calling this again registers a new anonymous listener each time.
            AdPopcornSSPRewardAdPlus.setRewardAdPlusEventListener(new IRewardAdEventCallbackListener() {
                @Override
                public void OnClosedRewardAdPlusPage() {
                    try {
                        JSONObject jRst = new JSONObject();
                        dispatchNativeEvent(formatEventMessage("OnClosedRewardAdPlusPage", jRst.toString()));
                    } catch (Exception e) {

                    }
                }

                // The SDK callback is named OnEventResult, but the event goes to the page as
                // OnRewardAdPlusEventResult.
                @Override
                public void OnEventResult(int resultCode, String message) {
                    try {
                        JSONObject jRst = new JSONObject();
                        jRst.put("resultCode", resultCode);
                        jRst.put("resultMessage", message);
                        dispatchNativeEvent(formatEventMessage("OnRewardAdPlusEventResult", jRst.toString()));
                    } catch (Exception e) {

                    }
                }
            });
        } catch(Exception e) {

        }
    }

    /**
     * Forwards the page's user id to the SDK, using the weakly held context.
     */
    @JavascriptInterface
    public void setUserId( final String userId ){
        try{
            SdkLogger.log(Thread.currentThread(), "AdPopcornSSPJsBridge setUserId : " + userId);
            // A null or collected context is passed on as it is, and any exception is ignored.
            AdPopcornSSP.setUserId( (Context)contextRef.get(), userId );
        }catch(Exception e){

        }
    }

    /**
     * Shows an interstitial that an earlier loadInterstitial call stored for placementId. It
     * reinstalls the listener and calls showAd only when isLoaded is true. Otherwise, and when
     * nothing was stored for the id, it sends OnInterstitialOpenFailed with errorCode 200; without
     * an Activity the code is 1002.
     */
    @JavascriptInterface
    public void showInterstitial(final String placementAppKey, final String placementId) {
        try {
            if (!isActivityMissing()) {
                SdkLogger.log(Thread.currentThread(), "AdPopcornSSPJsBridge showInterstitial : " + placementAppKey + "/" + placementId);

                // Show never creates an ad. Only ads created by loadInterstitial can be found
                // here.
                if (interstitialAds.containsKey(placementId)) {
                    SdkLogger.log(Thread.currentThread(), "AdPopcornSSPJsBridge showInterstitial already created : " + placementId);
                    AdPopcornSSPInterstitialAd interstitialAd = interstitialAds.get(placementId);
                    if (interstitialAd != null) {
                        // The listener is set again before showing, with the same event names and
                        // payloads as in loadInterstitial, so open, click and close events reach
                        // the page from here on.
                        interstitialAd.setInterstitialEventCallbackListener(new IInterstitialEventCallbackListener() {
                            @Override
                            public void OnInterstitialClicked() {
                                try {
                                    JSONObject jRst = new JSONObject();
                                    jRst.put("placementId", placementId);
                                    dispatchNativeEvent(formatEventMessage("OnInterstitialClicked", jRst.toString()));
                                }catch(Exception e){

                                }
                            }

                            @Override
                            public void OnInterstitialClosed(int closeType) {
                                try {
                                    JSONObject jRst = new JSONObject();
                                    jRst.put("placementId", placementId);
                                    dispatchNativeEvent(formatEventMessage("OnInterstitialClosed", jRst.toString()));
                                }catch(Exception e){

                                }
                            }

                            @Override
                            public void OnInterstitialLoaded() {
                                try {
                                    JSONObject jRst = new JSONObject();
                                    jRst.put("placementId", placementId);
                                    dispatchNativeEvent(formatEventMessage("OnInterstitialLoaded", jRst.toString()));
                                }catch(Exception e){

                                }
                            }

                            @Override
                            public void OnInterstitialOpenFailed(SSPErrorCode errorCode) {
                                try {
                                    JSONObject jRst = new JSONObject();
                                    jRst.put("placementId", placementId);
                                    jRst.put("errorCode", errorCode.getErrorCode());
                                    dispatchNativeEvent(formatEventMessage("OnInterstitialOpenFailed", jRst.toString()));
                                }catch(Exception e){

                                }
                            }

                            @Override
                            public void OnInterstitialOpened() {
                                try {
                                    JSONObject jRst = new JSONObject();
                                    jRst.put("placementId", placementId);
                                    dispatchNativeEvent(formatEventMessage("OnInterstitialOpened", jRst.toString()));
                                }catch(Exception e){

                                }
                            }

                            @Override
                            public void OnInterstitialReceiveFailed(SSPErrorCode errorCode) {
                                try {
                                    JSONObject jRst = new JSONObject();
                                    jRst.put("placementId", placementId);
                                    jRst.put("errorCode", errorCode.getErrorCode());
                                    dispatchNativeEvent(formatEventMessage("OnInterstitialLoadFailed", jRst.toString()));
                                }catch(Exception e){

                                }
                            }
                        });
                        // Interstitials use isLoaded as their readiness check; the three video
                        // types use isReady.
                        if (interstitialAd.isLoaded()) {
                            interstitialAd.showAd();
                        } else {
                            // Not loaded yet, or the load failed. This path shares errorCode 200
                            // with the missing-entry and exception paths below.
                            try {
                                JSONObject jRst = new JSONObject();
                                jRst.put("placementId", placementId);
                                jRst.put("errorCode", 200);
                                dispatchNativeEvent(formatEventMessage("OnInterstitialOpenFailed", jRst.toString()));
                            }catch(Exception ie){

                            }
                        }
                    } else {
                        // The key is present but mapped to null.
                        try {
                            JSONObject jRst = new JSONObject();
                            jRst.put("placementId", placementId);
                            jRst.put("errorCode", 200);
                            dispatchNativeEvent(formatEventMessage("OnInterstitialOpenFailed", jRst.toString()));
                        }catch(Exception ie){

                        }
                    }
                } else {
                    // No load call has stored an ad for this placement id, for example before the
                    // first load or after destroy.
                    try {
                        JSONObject jRst = new JSONObject();
                        jRst.put("placementId", placementId);
                        jRst.put("errorCode", 200);
                        dispatchNativeEvent(formatEventMessage("OnInterstitialOpenFailed", jRst.toString()));
                    }catch(Exception ie){

                    }
                }
            } else {
                SdkLogger.log(Thread.currentThread(), "AdPopcornSSPJsBridge showInterstitial activity context error");
                // No Activity. Reported as an open failure with errorCode 1002, which mirrors the
                // load path.
                try {
                    JSONObject jRst = new JSONObject();
                    jRst.put("placementId", placementId);
                    jRst.put("errorCode", 1002);
                    dispatchNativeEvent(formatEventMessage("OnInterstitialOpenFailed", jRst.toString()));
                }catch(Exception e){

                }
            }
        } catch(Exception e){
            // Any exception from the steps above becomes errorCode 200 under the open-failure
            // event name.
            try {
                JSONObject jRst = new JSONObject();
                jRst.put("placementId", placementId);
                jRst.put("errorCode", 200);
                dispatchNativeEvent(formatEventMessage("OnInterstitialOpenFailed", jRst.toString()));
            }catch(Exception ie){

            }
        }
    }

    /**
     * Shows an interstitial video stored by loadInterstitialVideo. The flow matches
     * showInterstitial except that isReady gates showAd, and every failure goes out as
     * OnInterstitialVideoAdOpenFailed.
     */
    @JavascriptInterface
    public void showInterstitialVideo(final String placementAppKey, final String placementId) {
        try {
            if (!isActivityMissing()) {
                SdkLogger.log(Thread.currentThread(), "AdPopcornSSPJsBridge showInterstitialVideo : " + placementAppKey + "/" + placementId);

                // Only loadInterstitialVideo adds entries to this map.
                if (interstitialVideoAds.containsKey(placementId)) {
                    SdkLogger.log(Thread.currentThread(), "AdPopcornSSPJsBridge showInterstitialVideo already created : " + placementId);
                    AdPopcornSSPInterstitialVideoAd interstitialVideoAd = interstitialVideoAds.get(placementId);
                    if (interstitialVideoAd != null) {
                        // Reinstalled with the same mapping as in loadInterstitialVideo, including
                        // publishing the OpenFalied callback under the OpenFailed name.
                        interstitialVideoAd.setEventCallbackListener(new IInterstitialVideoAdEventCallbackListener() {
                            @Override
                            public void OnInterstitialVideoAdClicked() {
                                try {
                                    JSONObject jRst = new JSONObject();
                                    jRst.put("placementId", placementId);
                                    dispatchNativeEvent(formatEventMessage("OnInterstitialVideoAdClicked", jRst.toString()));
                                }catch(Exception e){

                                }
                            }

                            @Override
                            public void OnInterstitialVideoAdClosed() {
                                try {
                                    JSONObject jRst = new JSONObject();
                                    jRst.put("placementId", placementId);
                                    dispatchNativeEvent(formatEventMessage("OnInterstitialVideoAdClosed", jRst.toString()));
                                }catch(Exception e){

                                }
                            }

                            @Override
                            public void OnInterstitialVideoAdLoadFailed(SSPErrorCode errorCode) {
                                try {
                                    JSONObject jRst = new JSONObject();
                                    jRst.put("placementId", placementId);
                                    jRst.put("errorCode", errorCode.getErrorCode());
                                    dispatchNativeEvent(formatEventMessage("OnInterstitialVideoAdLoadFailed", jRst.toString()));
                                }catch(Exception e){

                                }
                            }

                            @Override
                            public void OnInterstitialVideoAdLoaded() {
                                try {
                                    JSONObject jRst = new JSONObject();
                                    jRst.put("placementId", placementId);
                                    dispatchNativeEvent(formatEventMessage("OnInterstitialVideoAdLoaded", jRst.toString()));
                                }catch(Exception e){

                                }
                            }

                            @Override
                            public void OnInterstitialVideoAdOpenFalied() {
                                try {
                                    JSONObject jRst = new JSONObject();
                                    jRst.put("placementId", placementId);
                                    dispatchNativeEvent(formatEventMessage("OnInterstitialVideoAdOpenFailed", jRst.toString()));
                                }catch(Exception e){

                                }
                            }

                            @Override
                            public void OnInterstitialVideoAdOpened() {
                                try {
                                    JSONObject jRst = new JSONObject();
                                    jRst.put("placementId", placementId);
                                    dispatchNativeEvent(formatEventMessage("OnInterstitialVideoAdOpened", jRst.toString()));
                                }catch(Exception e){

                                }
                            }
                        });
                        // A video that is still loading, or that failed to load, gets a failure
                        // event instead of showAd.
                        if (interstitialVideoAd.isReady()) {
                            interstitialVideoAd.showAd();
                        } else {
                            // The SDK's own OpenFalied callback sends only placementId, while
                            // these failures made up by the bridge add errorCode 200.
                            try {
                                JSONObject jRst = new JSONObject();
                                jRst.put("placementId", placementId);
                                jRst.put("errorCode", 200);
                                dispatchNativeEvent(formatEventMessage("OnInterstitialVideoAdOpenFailed", jRst.toString()));
                            }catch(Exception ie){

                            }
                        }
                    } else {
                        try {
                            JSONObject jRst = new JSONObject();
                            jRst.put("placementId", placementId);
                            jRst.put("errorCode", 200);
                            dispatchNativeEvent(formatEventMessage("OnInterstitialVideoAdOpenFailed", jRst.toString()));
                        }catch(Exception ie){

                        }
                    }
                } else {
                    try {
                        JSONObject jRst = new JSONObject();
                        jRst.put("placementId", placementId);
                        jRst.put("errorCode", 200);
                        dispatchNativeEvent(formatEventMessage("OnInterstitialVideoAdOpenFailed", jRst.toString()));
                    }catch(Exception ie){

                    }
                }
            } else {
                SdkLogger.log(Thread.currentThread(), "AdPopcornSSPJsBridge showInterstitialVideo activity context error");
                try {
                    JSONObject jRst = new JSONObject();
                    jRst.put("placementId", placementId);
                    jRst.put("errorCode", 1002);
                    dispatchNativeEvent(formatEventMessage("OnInterstitialVideoAdOpenFailed", jRst.toString()));
                }catch(Exception e){

                }
            }
        } catch(Exception e){
            try {
                JSONObject jRst = new JSONObject();
                jRst.put("placementId", placementId);
                jRst.put("errorCode", 200);
                dispatchNativeEvent(formatEventMessage("OnInterstitialVideoAdOpenFailed", jRst.toString()));
            }catch(Exception ie){

            }
        }
    }

    /**
     * Shows a reward video stored by loadRewardVideo, gated by isReady. Every failure is sent as
     * OnRewardVideoAdOpenFailed, with 200 when there is no entry, the ad is not ready or an
     * exception occurs, and with 1002 when no Activity is available.
     */
    @JavascriptInterface
    public void showRewardVideo(final String placementAppKey, final String placementId){
        try{
            if(!isActivityMissing()){
                SdkLogger.log(Thread.currentThread(), "AdPopcornSSPJsBridge showRewardVideo : " + placementAppKey + "/" + placementId);

                // Entries exist only for placements that were loaded before and not cleared by
                // destroy.
                if( rewardVideoAds.containsKey(placementId) ){
                    SdkLogger.log(Thread.currentThread(), "AdPopcornSSPJsBridge showRewardVideo already created : " + placementId);
                    AdPopcornSSPRewardVideoAd rewardVideoAd = rewardVideoAds.get(placementId);
                    if (rewardVideoAd != null) {
                        // Same reward mapping as the load path: play completion is forwarded only
                        // when isCompleted is true, and reward counts are not sent.
                        rewardVideoAd.setRewardVideoAdEventCallbackListener(new IRewardVideoAdEventCallbackListener() {
                            @Override
                            public void OnRewardPlusCompleted( boolean isSuccess, int rewardItemCount, int responseCode ) {
                                try {
                                    JSONObject jRst = new JSONObject();
                                    jRst.put("placementId", placementId);
                                    dispatchNativeEvent(formatEventMessage("OnRewardPlusCompleted", jRst.toString()));
                                }catch(Exception e){

                                }
                            }

                            @Override
                            public void OnRewardVideoAdClicked() {
                                try {
                                    JSONObject jRst = new JSONObject();
                                    jRst.put("placementId", placementId);
                                    dispatchNativeEvent(formatEventMessage("OnRewardVideoAdClicked", jRst.toString()));
                                }catch(Exception e){

                                }
                            }

                            @Override
                            public void OnRewardVideoAdClosed() {
                                try {
                                    JSONObject jRst = new JSONObject();
                                    jRst.put("placementId", placementId);
                                    dispatchNativeEvent(formatEventMessage("OnRewardVideoAdClosed", jRst.toString()));
                                }catch(Exception e){

                                }
                            }

                            @Override
                            public void OnRewardVideoAdLoadFailed(SSPErrorCode errorCode) {
                                try {
                                    JSONObject jRst = new JSONObject();
                                    jRst.put("placementId", placementId);
                                    jRst.put("errorCode", errorCode.getErrorCode());
                                    dispatchNativeEvent(formatEventMessage("OnRewardVideoAdLoadFailed", jRst.toString()));
                                }catch(Exception e){

                                }
                            }

                            @Override
                            public void OnRewardVideoAdLoaded() {
                                try {
                                    JSONObject jRst = new JSONObject();
                                    jRst.put("placementId", placementId);
                                    dispatchNativeEvent(formatEventMessage("OnRewardVideoAdLoaded", jRst.toString()));
                                }catch(Exception e){

                                }
                            }

                            @Override
                            public void OnRewardVideoAdOpenFalied() {
                                try {
                                    JSONObject jRst = new JSONObject();
                                    jRst.put("placementId", placementId);
                                    dispatchNativeEvent(formatEventMessage("OnRewardVideoAdOpenFailed", jRst.toString()));
                                }catch(Exception e){

                                }
                            }

                            @Override
                            public void OnRewardVideoAdOpened() {
                                try {
                                    JSONObject jRst = new JSONObject();
                                    jRst.put("placementId", placementId);
                                    dispatchNativeEvent(formatEventMessage("OnRewardVideoAdOpened", jRst.toString()));
                                }catch(Exception e){

                                }
                            }

                            // An isCompleted of false is dropped here as well, so a skipped video
                            // produces no completion event.
                            @Override
                            public void OnRewardVideoPlayCompleted(int rewardItemCount, boolean isCompleted) {
                                if( isCompleted == true ){
                                    try {
                                        JSONObject jRst = new JSONObject();
                                        jRst.put("placementId", placementId);
                                        dispatchNativeEvent(formatEventMessage("OnRewardVideoPlayCompleted", jRst.toString()));
                                    }catch(Exception e){

                                    }
                                }
                            }
                        });
                        // isReady decides between showing the ad and sending an open failure with
                        // errorCode 200.
                        if (rewardVideoAd.isReady()) {
                            rewardVideoAd.showAd();
                        } else {
                            try {
                                JSONObject jRst = new JSONObject();
                                jRst.put("placementId", placementId);
                                jRst.put("errorCode", 200);
                                dispatchNativeEvent(formatEventMessage("OnRewardVideoAdOpenFailed", jRst.toString()));
                            }catch(Exception ie){

                            }
                        }
                    } else {
                        try {
                            JSONObject jRst = new JSONObject();
                            jRst.put("placementId", placementId);
                            jRst.put("errorCode", 200);
                            dispatchNativeEvent(formatEventMessage("OnRewardVideoAdOpenFailed", jRst.toString()));
                        }catch(Exception ie){

                        }
                    }
                }else{
                    try {
                        JSONObject jRst = new JSONObject();
                        jRst.put("placementId", placementId);
                        jRst.put("errorCode", 200);
                        dispatchNativeEvent(formatEventMessage("OnRewardVideoAdOpenFailed", jRst.toString()));
                    }catch(Exception ie){

                    }
                }
            }else{
                SdkLogger.log(Thread.currentThread(), "AdPopcornSSPJsBridge showRewardVideo activity context error");
                try {
                    JSONObject jRst = new JSONObject();
                    jRst.put("placementId", placementId);
                    jRst.put("errorCode", 1002);
                    dispatchNativeEvent(formatEventMessage("OnRewardVideoAdOpenFailed", jRst.toString()));
                }catch(Exception e){

                }
            }
        }catch(Exception e){
            try {
                JSONObject jRst = new JSONObject();
                jRst.put("placementId", placementId);
                jRst.put("errorCode", 200);
                dispatchNativeEvent(formatEventMessage("OnRewardVideoAdOpenFailed", jRst.toString()));
            }catch(Exception ie){

            }
        }
    }

    /**
     * Shows a video-mix ad stored by loadVideoMix, gated by isReady. Failures use
     * OnVideoMixAdOpenFailed with the same 200 and 1002 codes as the other show methods.
     */
    @JavascriptInterface
    public void showVideoMix(final String placementAppKey, final String placementId) {
        try {
            if (!isActivityMissing()) {
                SdkLogger.log(Thread.currentThread(), "AdPopcornSSPJsBridge showVideoMix : " + placementAppKey + "/" + placementId);

                // Nothing is created here; a placement id that was never loaded lands in the
                // missing-entry failure.
                if (videoMixAds.containsKey(placementId)) {
                    SdkLogger.log(Thread.currentThread(), "AdPopcornSSPJsBridge showVideoMix already created : " + placementId);
                    AdPopcornSSPVideoMixAd videoMixAd = videoMixAds.get(placementId);
                    if (videoMixAd != null) {
                        // Reinstalled with the same payloads as in loadVideoMix, including
                        // campaignType on close.
                        videoMixAd.setVideoMixAdEventCallbackListener(new IVideoMixAdEventCallbackListener() {
                            @Override
                            public void OnVideoMixAdClicked() {
                                try {
                                    JSONObject jRst = new JSONObject();
                                    jRst.put("placementId", placementId);
                                    dispatchNativeEvent(formatEventMessage("OnVideoMixAdClicked", jRst.toString()));
                                }catch(Exception e){

                                }
                            }

                            // The close event reports campaignType, which is the only video-mix
                            // detail the page receives.
                            @Override
                            public void OnVideoMixAdClosed( int campaignType ) {
                                try {
                                    JSONObject jRst = new JSONObject();
                                    jRst.put("placementId", placementId);
                                    jRst.put("campaignType", campaignType);
                                    dispatchNativeEvent(formatEventMessage("OnVideoMixAdClosed", jRst.toString()));
                                }catch(Exception e){

                                }
                            }

                            @Override
                            public void OnVideoMixAdLoadFailed(SSPErrorCode errorCode) {
                                try {
                                    JSONObject jRst = new JSONObject();
                                    jRst.put("placementId", placementId);
                                    jRst.put("errorCode", errorCode.getErrorCode());
                                    dispatchNativeEvent(formatEventMessage("OnVideoMixAdLoadFailed", jRst.toString()));
                                }catch(Exception e){

                                }
                            }

                            @Override
                            public void OnVideoMixAdLoaded() {
                                try {
                                    JSONObject jRst = new JSONObject();
                                    jRst.put("placementId", placementId);
                                    dispatchNativeEvent(formatEventMessage("OnVideoMixAdLoaded", jRst.toString()));
                                }catch(Exception e){

                                }
                            }

                            @Override
                            public void OnVideoMixAdOpenFailed() {
                                try {
                                    JSONObject jRst = new JSONObject();
                                    jRst.put("placementId", placementId);
                                    dispatchNativeEvent(formatEventMessage("OnVideoMixAdOpenFailed", jRst.toString()));
                                }catch(Exception e){

                                }
                            }

                            @Override
                            public void OnVideoMixAdOpened() {
                                try {
                                    JSONObject jRst = new JSONObject();
                                    jRst.put("placementId", placementId);
                                    dispatchNativeEvent(formatEventMessage("OnVideoMixAdOpened", jRst.toString()));
                                }catch(Exception e){

                                }
                            }

                            @Override
                            public void OnVideoMixPlayCompleted(int rewardItemCount, boolean isCompleted) {
                                if( isCompleted == true ){
                                    try {
                                        JSONObject jRst = new JSONObject();
                                        jRst.put("placementId", placementId);
                                        dispatchNativeEvent(formatEventMessage("OnVideoMixPlayCompleted", jRst.toString()));
                                    }catch(Exception e){

                                    }
                                }
                            }
                        });
                        // Readiness check before showAd. A video-mix ad that is not ready yields
                        // an open failure with errorCode 200.
                        if (videoMixAd.isReady()) {
                            videoMixAd.showAd();
                        } else {
                            try {
                                JSONObject jRst = new JSONObject();
                                jRst.put("placementId", placementId);
                                jRst.put("errorCode", 200);
                                dispatchNativeEvent(formatEventMessage("OnVideoMixAdOpenFailed", jRst.toString()));
                            }catch(Exception ie){

                            }
                        }
                    } else {
                        try {
                            JSONObject jRst = new JSONObject();
                            jRst.put("placementId", placementId);
                            jRst.put("errorCode", 200);
                            dispatchNativeEvent(formatEventMessage("OnVideoMixAdOpenFailed", jRst.toString()));
                        }catch(Exception ie){

                        }

                    }
                } else {
                    try {
                        JSONObject jRst = new JSONObject();
                        jRst.put("placementId", placementId);
                        jRst.put("errorCode", 200);
                        dispatchNativeEvent(formatEventMessage("OnVideoMixAdOpenFailed", jRst.toString()));
                    }catch(Exception ie){

                    }
                }
            } else {
                SdkLogger.log(Thread.currentThread(), "AdPopcornSSPJsBridge showVideoMix activity context error");
                try {
                    JSONObject jRst = new JSONObject();
                    jRst.put("placementId", placementId);
                    jRst.put("errorCode", 1002);
                    dispatchNativeEvent(formatEventMessage("OnVideoMixAdOpenFailed", jRst.toString()));
                }catch(Exception e){

                }
            }
        } catch(Exception e){
            try {
                JSONObject jRst = new JSONObject();
                jRst.put("placementId", placementId);
                jRst.put("errorCode", 200);
                dispatchNativeEvent(formatEventMessage("OnVideoMixAdOpenFailed", jRst.toString()));
            }catch(Exception ie){

            }
        }
    }

    /**
     * Wraps an event name and its JSON text in backtick-delimited fields, giving a JS object
     * literal whose values are template strings. For example, ("OnInterstitialLoaded",
     * {"placementId":"p1"}) gives {EventName:`OnInterstitialLoaded`, Data:`{"placementId":"p1"}`}.
     * In the page, Data therefore arrives as a string that still needs JSON.parse.
     */
    private String formatEventMessage(String eventName, String options) {
        return String.format("{EventName:`%s`, Data:`%s`}", eventName, options);
    }

    /**
     * Builds a statement that fires a CustomEvent named eventName on window, with detail.data set
     * to options pasted in as script, not quoted. With the message above,
     * event.detail.data.EventName is OnInterstitialLoaded and event.detail.data.Data holds the
     * JSON text. Only dispatchNativeEvent calls this, each time with the name NativeEvent.
     */
    private String buildEventScript( String eventName, String options ){
        StringBuffer sb = new StringBuffer();
        sb.append("window.dispatchEvent(\n");
        sb.append("   new CustomEvent(\"");
        sb.append(eventName);
        sb.append("\", {\n");
        sb.append("           detail: {\n");
        sb.append("               data: ");
        sb.append(options);
        sb.append("\n");
        sb.append("           }\n");
        sb.append("       }\n");
        sb.append("   )\n");
        sb.append(");");

        // Logs the full script just before it is handed to the WebView.
        SdkLogger.log(Thread.currentThread(), "publishEvent : " + sb.toString());

        return sb.toString();
    }

    /**
     * Delivers one formatted event message. When a WebView exists, it is fired in the page as a
     * NativeEvent; otherwise it goes straight to eventCallbackListener. With neither, the message
     * is dropped.
     */
    private void dispatchNativeEvent(final String options){
        try {
            SdkLogger.log(Thread.currentThread(), "callEvent : " + options);
            // The WebView takes precedence, so a listener would be ignored whenever a WebView is
            // set; the two constructors never set both.
            if (webView != null) {
                // Posted because both JavascriptInterface calls and SDK callbacks may run off the
                // UI thread, while evaluateJavascript has to be called on the WebView's thread.
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (webView != null) {
                            String message = options;
                            // Newlines become <br> in both routes, so the page and the listener
                            // receive the same text.
                            if (message != null) message = message.replace("\n", "<br>");
                            webView.evaluateJavascript(buildEventScript("NativeEvent", message), null);
                        }
                    }
                });
            } else if (eventCallbackListener != null) {
                // The listener route runs synchronously on whichever thread raised the SDK
                // callback or the bridge call.
                String message = options;
                if (message != null) message = message.replace("\n", "<br>");
                eventCallbackListener.OnNativeEvent(message);
            }
        }catch(Exception e){

        }
    }

    /**
     * True when the constructor's context was not an Activity. The activity field is assigned only
     * in the constructors, so the answer never changes for a given bridge instance.
     */
    private boolean isActivityMissing() {
        boolean isActivityMissing = false;
        if (activity == null)
            isActivityMissing = true;
        return isActivityMissing;
    }
}
