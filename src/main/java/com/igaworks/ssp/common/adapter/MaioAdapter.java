/*
 * Connects the maio v2 SDK to the mediation layer for three full-screen flows: rewarded video,
 * interstitial video, and a video-mix slot that can hold either kind. Each flow keeps its own
 * active flag, timeout flag, current index, loaded ad object and reusable timeout Runnable, which
 * is posted on a main-looper Handler. A load marks the flow active, may arm the timeout, reads the
 * zone for the given index from AdNetworkInfo and starts a maio load. The maio callback then
 * cancels the timer and forwards the result. Show must follow a successful load. Load calls for
 * banner, plain interstitial, native, React Native, splash and modal answer their listener at once
 * without calling maio.
 */
package com.igaworks.ssp.common.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.igaworks.ssp.AdSize;
import com.igaworks.ssp.BiddingRequest;
import com.igaworks.ssp.BannerEventListener;
import com.igaworks.ssp.MediationAdapterEventListener;
import com.igaworks.ssp.SdkInitListener;
import com.igaworks.ssp.InterstitialEventListener;
import com.igaworks.ssp.AdLogger;
import com.igaworks.ssp.InterstitialVideoEventListener;
import com.igaworks.ssp.ModalAdMediationAdapterEventListener;
import com.igaworks.ssp.NativeEventListener;
import com.igaworks.ssp.AdNetworkInfo;
import com.igaworks.ssp.AdNetwork;
import com.igaworks.ssp.ReactNativeEventListener;
import com.igaworks.ssp.part.banner.AdPopcornSSPBannerAd;
import com.igaworks.ssp.part.custom.AdPopcornSSPReactNativeAd;
import com.igaworks.ssp.part.interstitial.AdPopcornSSPInterstitialAd;
import com.igaworks.ssp.part.mix.AdPopcornSSPVideoMixAd;
import com.igaworks.ssp.part.modalad.AdPopcornSSPModalAd;
import com.igaworks.ssp.part.nativead.AdPopcornSSPNativeAd;
import com.igaworks.ssp.part.splash.AdPopcornSSPSplashAd;
import com.igaworks.ssp.part.video.AdPopcornSSPInterstitialVideoAd;
import com.igaworks.ssp.part.video.AdPopcornSSPRewardVideoAd;
import com.igaworks.ssp.MediationAdapterConfig;
import com.igaworks.ssp.RewardVideoEventListener;
import com.igaworks.ssp.SplashEventListener;

import java.util.HashMap;

import jp.maio.sdk.android.v2.Version;
import jp.maio.sdk.android.v2.interstitial.IInterstitialLoadCallback;
import jp.maio.sdk.android.v2.interstitial.IInterstitialShowCallback;
import jp.maio.sdk.android.v2.interstitial.Interstitial;
import jp.maio.sdk.android.v2.request.MaioRequest;
import jp.maio.sdk.android.v2.rewarddata.RewardData;
import jp.maio.sdk.android.v2.rewarded.IRewardedLoadCallback;
import jp.maio.sdk.android.v2.rewarded.IRewardedShowCallback;
import jp.maio.sdk.android.v2.rewarded.Rewarded;

/**
 * One instance holds the state of all three maio flows at the same time. When editing one flow,
 * keep the rewarded, interstitial and mix fields apart.
 */
public class MaioAdapter implements BaseMediationAdapter, VideoMixAdMediationAdapter {

    /**
     * Holds the last Context passed to any of the three load methods. Each load overwrites it.
     */
    private Context appContext;

    /**
     * Set through setAPPlacementId. It is the first argument of most AdLogger calls in this class.
     */
    private String placementId;

    /**
     * Every load reads this value under the key MaioMediaId. All flows share the field, so it
     * holds the value from whichever flow loaded last.
     */
    private String mediaId;
    /**
     * Zone ids are read under the key MaioZoneId, and each flow keeps its own. The zone id is the
     * first argument of the MaioRequest that flow sends.
     */
    private String rewardZoneId;
    private String interstitialZoneId;
    private String mixZoneId;

    /**
     * Hold the objects returned by the standalone loads. The show methods present them, and the
     * destroy methods set them to null.
     */
    private Rewarded rewardedAd;
    private Interstitial interstitialAd;

    /**
     * Hold the video-mix objects filled by loadAd for type 6 or type 4. showAd reads them back
     * with the same type.
     */
    private Interstitial interstitialMixAd;
    private Rewarded rewardedMixAd;

    /**
     * Index of the current request for each flow. Callbacks and timeout runnables read these
     * fields when they run and do not capture the index. So a newer load of the same flow changes
     * which index they report.
     */
    private int rewardIndex = 0;
    private int interstitialIndex = 0;
    private int videoMixIndex = 0;


    /**
     * Each load sets its flag to true, and cancelling the timer clears it. A timeout runnable does
     * nothing while its flag is false.
     */
    private boolean rewardTimeoutEnabled = true;
    private boolean interstitialTimeoutEnabled = true;
    private boolean videoMixTimeoutEnabled = true;

    /**
     * Passed to every MaioRequest this class builds. Nothing here changes it from false.
     */
    private boolean testMode = false;

    /**
     * Each runnable is created on the first timed load of its flow and then reused.
     * removeCallbacks can therefore find the exact instance that was posted.
     */
    private Runnable rewardTimeoutTask;
    private Runnable interstitialTimeoutTask;
    private Runnable videoMixTimeoutTask;

    /**
     * Bound to the main looper, so timeout runnables run on the main thread whatever thread called
     * load.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * A flag is true from load until close or destroy. Most listener calls check it, so callbacks
     * that arrive after close or destroy are dropped.
     */
    private boolean rewardVideoActive = false;
    private boolean interstitialVideoActive = false;
    private boolean videoMixActive = false;


    /**
     * Set only through the setter methods, and any of them may be null; every call site checks for
     * null. Only the rewarded, interstitial-video and mediation listeners receive maio events. The
     * others only get immediate answers to unsupported loads.
     */
    private RewardVideoEventListener rewardVideoListener;

    private BannerEventListener bannerListener;
    private InterstitialEventListener interstitialListener;
    private NativeEventListener nativeListener;
    private InterstitialVideoEventListener interstitialVideoListener;
    private ReactNativeEventListener reactNativeListener;
    private SplashEventListener splashListener;
    private MediationAdapterEventListener mediationListener;
    private ModalAdMediationAdapterEventListener modalListener;

    /**
     * Builds a no-op IRewardedLoadCallback and stores it in emptyRewardedLoadCallback. Both of its
     * methods are empty.
     */
    @Override
    public void checkValidMediation() {

        // Fails with a class-loading error when the maio SDK is missing
        emptyRewardedLoadCallback = new IRewardedLoadCallback() {
            @Override
            public void failed(Rewarded rewarded, int errorCode) {

            }

            @Override
            public void loaded(Rewarded rewarded) {

            }
        };


    }

    /**
     * Affects only the video-mix flow. Clearing videoMixActive silences the mix callbacks that
     * check it, and any pending mix timeout is removed. The catch swallows anything thrown here.
     */
    @Override
    public void destroyAd() {
        try {

            videoMixActive = false;
            removeVideoMixTimeoutHandler();
        } catch (Throwable e) {
        }
    }

    @Override
    public void destroyBannerAd() {

    }

    @Override
    public void destroyInterstitial() {

    }

    /**
     * Clears the active flag first so callbacks during teardown are dropped, then cancels the
     * timer and drops the ad. A later showInterstitialVideoAd takes the null branch, and because
     * the flag is false it calls no listener.
     */
    @Override
    public void destroyInterstitialVideoAd() {
        try {

            interstitialVideoActive = false;
            cancelTimeoutTask(false);

            interstitialAd = null;
        } catch (Throwable e) {
        }
    }

    @Override
    public void destroyModalAd() {

    }

    @Override
    public void destroyNativeAd() {

    }

    @Override
    public void destroyReactNativeAd() {

    }

    /**
     * Uses the same order as the interstitial teardown: flag, then timer, then ad object. After
     * this, showRewardVideoAd finds rewardedAd null and rewardVideoActive false, so it reports
     * nothing.
     */
    @Override
    public void destroyRewardVideoAd() {
        try {

            rewardVideoActive = false;
            cancelTimeoutTask(true);

            rewardedAd = null;

        } catch (Throwable e) {
        }
    }

    @Override
    public void destroySplashAd() {

    }

    public String getAPPlacementId() {
        return this.placementId;
    }

    @Override
    public void getAsyncBiddingToken(Context context, BiddingRequest biddingRequest) {

    }

    @Override
    public String getBiddingToken(Context context) {
        return null;
    }

    @Override
    public String getNetworkName() {
        return AdNetwork.MAIO.d();
    }

    /**
     * Asks maio's Version singleton for its string form. Any Throwable, for example maio classes
     * missing at run time, is logged with its class name and returns "N/A" instead of propagating.
     */
    @Override
    public String getSDKVersion() {
        try {
            return Version.Companion.getInstance().toString();
        } catch (Throwable e) {
            AdLogger.a(this.placementId, Thread.currentThread(), "MaioAdapter SDK not available or incompatible: "+ e.getClass().getSimpleName());
            return "N/A";
        }
    }

    /**
     * Makes no maio call; it logs and then calls onInitializationFinished. Every catch branch
     * makes the same call, so a non-null listener is told initialization finished whether or not
     * the log line throws.
     */
    @Override
    public void initializeSDK(Context context, MediationAdapterConfig mediationAdapterConfig, SdkInitListener sdkInitListener) {
        try {
            AdLogger.a(Thread.currentThread(), "MaioAdapter initializeSDK");

            if (sdkInitListener != null) {
                sdkInitListener.onInitializationFinished();
            }
        } catch (NoClassDefFoundError c){
            if (sdkInitListener != null) {
                sdkInitListener.onInitializationFinished();
            }
        } catch (NoSuchMethodError n){
            if (sdkInitListener != null) {
                sdkInitListener.onInitializationFinished();
            }
        } catch (Throwable e) {
            if (sdkInitListener != null) {
                sdkInitListener.onInitializationFinished();
            }
        }
    }

    @Override
    public void internalStopBannerAd() {
        // stopBannerTimer has an empty body, so this call changes no state.
        stopBannerTimer();
    }

    /**
     * Video-mix load. The flags and index are set before the timer is posted and before maio is
     * called, because the load callbacks and the timeout runnable read videoMixActive and
     * videoMixIndex when they fire. Any Throwable removes the timer and passes e.getMessage() to
     * mediationListener with idx.
     */
    @Override
    public void loadAd(Context context, AdPopcornSSPVideoMixAd adPopcornSSPVideoMixAd, AdNetworkInfo adNetworkInfo, boolean b, int idx, int type) {
        try {

            AdLogger.a(placementId, Thread.currentThread(), "MaioAdapter videoMix loadAd : " + type);

            appContext = context;

            videoMixActive = true;
            videoMixTimeoutEnabled = true;
            videoMixIndex = idx;

            // The field initializer already creates a main-looper Handler. This branch only
            // creates a Handler on the calling thread if the field is null.
            if (handler == null) {
                handler = new Handler();
            }

            // The runnable is built only on the first mix load, and later loads post this same
            // instance again.
            if (videoMixTimeoutTask == null) {

                videoMixTimeoutTask = new Runnable() {
                    @Override
                    public void run() {

                        // Acts only if no load callback or teardown has cleared
                        // videoMixTimeoutEnabled. It then sends "time out" to the listener with
                        // the index current at fire time, but only while the flow is still active.
                        if (videoMixTimeoutEnabled) {
                            AdLogger.b(placementId, Thread.currentThread(), String.format("Time out in : %s", getNetworkName()));
                            if (videoMixActive && mediationListener != null) {
                                mediationListener.a(videoMixIndex, "time out");
                            }
                        }
                    }
                };
            }

            // The mix runnable is built even when no timeout is configured. A timeout of 0 or less
            // posts nothing, and the result then depends only on a maio callback. For example,
            // with a timeout of 3000, the runnable is posted 3000 ms ahead; a loaded callback at
            // 1200 ms removes it before it runs.
            if (adPopcornSSPVideoMixAd.getNetworkScheduleTimeout() > 0) {
                handler.postDelayed(videoMixTimeoutTask, adPopcornSSPVideoMixAd.getNetworkScheduleTimeout());
            }

            // type 6 loads an interstitial, type 4 a rewarded ad
            if (type == 6 || type == 4) {
                AdLogger.c(placementId, Thread.currentThread(), "MaioAdapter videoMix load");

                // Both strings come from adNetworkInfo for position idx, under the keys
                // MaioMediaId and MaioZoneId. Only the zone id goes into the request.
                mediaId = adNetworkInfo.e().a().get(idx).a("MaioMediaId");
                mixZoneId = adNetworkInfo.e().a().get(idx).a("MaioZoneId");

                MaioRequest request = new MaioRequest(mixZoneId, testMode, null);

                if (type == 6) {
                    // The returned object is stored straight away because showAd presents it
                    // later. maio receives the application context, not the caller's context.
                    interstitialMixAd = Interstitial.loadAd(request, context.getApplicationContext(), interstitialMixLoadCallback);
                } else {
                    rewardedMixAd = Rewarded.loadAd(request, context.getApplicationContext(), rewardedMixLoadCallback);
                }

            } else {
                // For example, type 5 lands here. The timer armed above is removed, and the
                // listener gets the unsupported message with idx through the same two-argument
                // call a maio load failure uses.
                AdLogger.a(placementId, Thread.currentThread(), "MaioAdapter does not support videoMix campaign type");
                removeVideoMixTimeoutHandler();
                if (videoMixActive && mediationListener != null) {
                    mediationListener.a(idx, "does not support videoMix campaign type");
                }
            }
        } catch(Throwable e) {
            AdLogger.a(placementId, Thread.currentThread(), "MaioAdapter videoMix exception");
            removeVideoMixTimeoutHandler();
            if (videoMixActive && mediationListener != null) {
                mediationListener.a(idx, e.getMessage());
            }
        }
    }

    @Override
    public void loadInterstitial(Context context, AdPopcornSSPInterstitialAd adPopcornSSPInterstitialAd, AdNetworkInfo adNetworkInfo, boolean b, int idx) {
        // Plain interstitials are not served by this adapter. The listener is answered
        // synchronously with idx and nothing is loaded.
        if (interstitialListener != null) interstitialListener.a(idx, "not supported");
    }

    /**
     * Interstitial-video load. The active flag, timeout flag and index are set before anything
     * that could trigger a callback. The method then arms the optional timeout and asks maio for
     * the zone configured for idx. The result arrives on interstitialLoadCallback.
     */
    @Override
    public void loadInterstitialVideoAd(Context context, AdPopcornSSPInterstitialVideoAd adPopcornSSPInterstitialVideoAd, AdNetworkInfo adNetworkInfo, boolean isBiddingRequired, int idx) {

        try {

            appContext = context;

            interstitialVideoActive = true;
            interstitialTimeoutEnabled = true;
            interstitialIndex = idx;

            // Unlike the mix flow, the Handler and runnable are only touched when a positive
            // timeout is configured.
            if (adPopcornSSPInterstitialVideoAd.getNetworkScheduleTimeout() > 0) {

                if (handler == null) {
                    handler = new Handler();
                }

                if (interstitialTimeoutTask == null) {

                    interstitialTimeoutTask = new Runnable() {
                        @Override
                        public void run() {

                            // Does nothing if cancelled. On a real timeout it first cancels
                            // itself, which clears the flag and removes pending posts, and then
                            // tells an active flow's listener "time out".
                            if (interstitialTimeoutEnabled) {
                                AdLogger.b(placementId, Thread.currentThread(), String.format("Time out in : %s", getNetworkName()));

                                cancelTimeoutTask(false);

                                if (interstitialVideoActive && interstitialVideoListener != null) {
                                    interstitialVideoListener.a(interstitialIndex, "time out");
                                }
                            }
                        }
                    };
                }

                // For example, with a timeout of 5000 and no maio answer, the listener receives
                // interstitialIndex with "time out" about 5000 ms later on the main thread.
                handler.postDelayed(interstitialTimeoutTask, adPopcornSSPInterstitialVideoAd.getNetworkScheduleTimeout());
            }

            AdLogger.a(placementId, Thread.currentThread(), "MaioAdapter.loadInterstitialVideoAd()");

            this.mediaId = adNetworkInfo.e().a().get(idx).a("MaioMediaId");
            this.interstitialZoneId = adNetworkInfo.e().a().get(idx).a("MaioZoneId");

            // The returned Interstitial is stored before any show can happen.
            // showInterstitialVideoAd presents this field, and maio reports readiness through
            // interstitialLoadCallback.
            interstitialAd = Interstitial.loadAd(new MaioRequest(interstitialZoneId, testMode, ""), context.getApplicationContext(), interstitialLoadCallback);


        } catch (Throwable e) {
            // Cancelling first stops a pending timeout from sending a second report after this
            // failure report.
            cancelTimeoutTask(false);
            AdLogger.a(Thread.currentThread(), e);
            if (interstitialVideoActive) {
                if (interstitialVideoListener != null) {
                    interstitialVideoListener.a(interstitialIndex, e.getMessage());
                }
            }
        }
    }

    @Override
    public void loadModalAd(Context context, AdNetworkInfo adNetworkInfo, int idx, AdPopcornSSPModalAd adPopcornSSPModalAd) {
        if (modalListener != null) {
            // Modal ads are not served. The listener is answered at once with idx.
            modalListener.e(idx);
        }
    }

    @Override
    public void loadNativeAd(Context context, AdNetworkInfo adNetworkInfo, boolean b, int idx, AdPopcornSSPNativeAd adPopcornSSPNativeAd) {
        // Native ads are answered at once with idx, a fixed code and a message. maio is not
        // called.
        if (nativeListener != null) { nativeListener.a(idx, 3, "not suppored");}
    }

    @Override
    public void loadReactNativeAd(Context context, AdNetworkInfo adNetworkInfo, boolean b, int idx, AdPopcornSSPReactNativeAd adPopcornSSPReactNativeAd) {
        // React Native ads are answered at once with idx and a fixed code.
        if (reactNativeListener != null) {reactNativeListener.a(idx, 2);}
    }

    /**
     * Rewarded-video load, following the same steps as the interstitial-video load but with the
     * reward fields. The flags and rewardIndex are set first so that rewardedLoadCallback and the
     * timeout runnable see this request. The result arrives on rewardedLoadCallback.
     */
    @Override
    public void loadRewardVideoAd(Context context, AdPopcornSSPRewardVideoAd adPopcornSSPRewardVideoAd, AdNetworkInfo adNetworkInfo, boolean isBiddingRequired, int idx) {

        try {
            rewardVideoActive = true;
            rewardTimeoutEnabled = true;
            rewardIndex = idx;

            appContext = context;

            if (adPopcornSSPRewardVideoAd.getNetworkScheduleTimeout() > 0) {

                if (handler == null) {
                    handler = new Handler();
                }

                if (rewardTimeoutTask == null) {

                    rewardTimeoutTask = new Runnable() {
                        @Override
                        public void run() {

                            // Skips the report if the flag was cleared. Otherwise it cancels
                            // itself before telling an active flow's listener "time out", so it
                            // reports at most once per arming.
                            if (rewardTimeoutEnabled) {
                                AdLogger.b(placementId, Thread.currentThread(), String.format("Time out in : %s", getNetworkName()));

                                cancelTimeoutTask(true);
                                if (rewardVideoActive && rewardVideoListener != null) {
                                    rewardVideoListener.a(rewardIndex, "time out");
                                }
                            }
                        }
                    };
                }

                handler.postDelayed(rewardTimeoutTask, adPopcornSSPRewardVideoAd.getNetworkScheduleTimeout());
            }

            AdLogger.a(placementId, Thread.currentThread(), "MaioAdapter.loadRewardVideoAd()");

            this.mediaId = adNetworkInfo.e().a().get(idx).a("MaioMediaId");
            this.rewardZoneId = adNetworkInfo.e().a().get(idx).a("MaioZoneId");

            // rewardedLoadCallback later cancels the timer and reports loaded or failed. The
            // stored rewardedAd is what showRewardVideoAd presents.
            rewardedAd = Rewarded.loadAd(new MaioRequest(rewardZoneId, testMode, ""), context.getApplicationContext(), rewardedLoadCallback);

        } catch (Throwable e) {
            // The timer is cancelled before reporting so a pending timeout cannot follow this
            // failure. The message comes from the exception and may be null.
            cancelTimeoutTask(true);
            AdLogger.a(Thread.currentThread(), e);
            if (rewardVideoActive) {
                if (rewardVideoListener != null) {
                    rewardVideoListener.a(rewardIndex, e.getMessage());
                }
            }
        }
    }

    @Override
    public void loadSplashAd(Context context, AdNetworkInfo adNetworkInfo, int idx, AdPopcornSSPSplashAd adPopcornSSPSplashAd) {
        if (splashListener != null) {
            // Splash ads are answered at once with idx and a fixed code.
            splashListener.a(idx, 2);
        }
    }

    @Override
    public void onPauseBanner() {

    }

    @Override
    public void onResumeBanner() {

    }

    @Override
    public void pauseAd() {

    }

    @Override
    public void pauseInterstitialVideoAd() {

    }

    @Override
    public void pauseRewardVideoAd() {

    }

    @Override
    public void resumeAd() {

    }

    @Override
    public void resumeInterstitial() {

    }

    @Override
    public void resumeInterstitialVideoAd() {

    }

    @Override
    public void resumeRewardVideoAd() {

    }

    @Override
    public void setAPPlacementId(String placementId) {
        this.placementId = placementId;
    }

    @Override
    public void setBannerMediationAdapterEventListener(BannerEventListener bannerListener) {
        this.bannerListener = bannerListener;
    }

    /**
     * Extras are ignored, and nothing is stored.
     */
    @Override
    public void setCustomExtras(HashMap<String, Object> hashMap) {

    }

    @Override
    public void setInterstitialMediationAdapterEventListener(InterstitialEventListener interstitialListener) {
        this.interstitialListener = interstitialListener;
    }

    @Override
    public void setInterstitialVideoMediationAdapterEventListener(InterstitialVideoEventListener interstitialVideoListener) {
        this.interstitialVideoListener = interstitialVideoListener;
    }

    @Override
    public void setMediationAdapterEventListener(MediationAdapterEventListener mediationListener) {
        this.mediationListener = mediationListener;
    }

    @Override
    public void setModalAdMediationAdapterEventListener(ModalAdMediationAdapterEventListener modalListener) {
        this.modalListener = modalListener;
    }

    @Override
    public void setNativeMediationAdapterEventListener(NativeEventListener nativeListener) {
        this.nativeListener = nativeListener;
    }

    @Override
    public void setReactNativeMediationAdapterEventListener(ReactNativeEventListener reactNativeListener) {
        this.reactNativeListener = reactNativeListener;
    }

    @Override
    public void setRewardVideoMediationAdapterEventListener(RewardVideoEventListener rewardVideoListener) {
        this.rewardVideoListener = rewardVideoListener;
    }

    @Override
    public void setSplashMediationAdapterEventListener(SplashEventListener splashListener) {
        this.splashListener = splashListener;
    }

    /**
     * Video-mix show. The type must match the type used in loadAd: type 6 reads interstitialMixAd,
     * and type 4 reads rewardedMixAd. A null ad, an unsupported type or a thrown exception each
     * lead to c on the listener, the call the show-failed callbacks use. Here videoMixActive is
     * not checked.
     */
    @Override
    public void showAd(Context context, AdNetworkInfo adNetworkInfo, boolean b, int idx, int type) {
        try {

            // Set before show so the mix show callbacks report against this index.
            videoMixIndex = idx;

            AdLogger.a(placementId, Thread.currentThread(), "MaioAdapter videoMix showAd : " + type);

            if (type == 6) {
                if (interstitialMixAd != null) {
                    interstitialMixAd.show(context, interstitialMixShowCallback);
                } else {
                    if (mediationListener != null) {
                        mediationListener.c(videoMixIndex);
                    }
                }

            } else if (type == 4) {
                if (rewardedMixAd != null) {
                    rewardedMixAd.show(context, rewardedMixShowCallback);
                } else {
                    if (mediationListener != null) {
                        mediationListener.c(videoMixIndex);
                    }
                }
            } else {
                AdLogger.a(placementId, Thread.currentThread(), "MaioAdapter does not support videoMix campaign type");
                if (mediationListener != null) {
                    mediationListener.c(idx);
                }
            }
        } catch (Throwable e) {
            AdLogger.a(placementId, Thread.currentThread(), "MaioAdapter videoMix exception");
            if (mediationListener != null) {
                mediationListener.c(idx);
            }
        }
    }

    @Override
    public void showInterstitial(Context context, AdNetworkInfo adNetworkInfo, boolean b, int i) {

    }

    /**
     * Presents the Interstitial kept by loadInterstitialVideoAd through interstitialShowCallback.
     * If there is no ad or show throws, c(idx) is sent only while the flow is active. After close
     * or destroy nothing is reported.
     */
    @Override
    public void showInterstitialVideoAd(Context context, AdNetworkInfo adNetworkInfo, boolean isBiddingRequired, int idx) {

        try {
            AdLogger.a(placementId, Thread.currentThread(), "MaioAdapter.showInterstitialVideoAd()");

            interstitialIndex = idx;

            if (interstitialAd != null) {
                interstitialAd.show(context, interstitialShowCallback);
            } else {
                if (interstitialVideoActive) {
                    if (interstitialVideoListener != null) {
                        interstitialVideoListener.c(idx);
                    }
                }
            }

        } catch (Throwable e) {
            if (interstitialVideoActive) {
                if (interstitialVideoListener != null) {
                    interstitialVideoListener.c(idx);
                }
            }
        }
    }

    @Override
    public void showModalAd(Context context, AdNetworkInfo adNetworkInfo, int i, AdPopcornSSPModalAd adPopcornSSPModalAd) {

    }

    /**
     * Same pattern for rewarded video: it presents rewardedAd through rewardedShowCallback. If
     * rewardedAd is null or show throws, c(idx) is sent only while rewardVideoActive.
     */
    @Override
    public void showRewardVideoAd(Context context, AdNetworkInfo adNetworkInfo, boolean isBiddingRequired, int idx) {

        try {

            AdLogger.a(placementId, Thread.currentThread(), "MaioAdapter.showRewardVideoAd()");

            rewardIndex = idx;

            if (rewardedAd != null) {
                rewardedAd.show(context, rewardedShowCallback);
            } else {
                if (rewardVideoActive) {
                    if (rewardVideoListener != null) {
                        rewardVideoListener.c(idx);
                    }
                }
            }

        } catch (Throwable e) {
            if (rewardVideoActive) {
                if (rewardVideoListener != null) {
                    rewardVideoListener.c(idx);
                }
            }
        }
    }

    @Override
    public void startBannerAd(Context context, AdSize adSize, AdPopcornSSPBannerAd adPopcornSSPBannerAd, AdNetworkInfo adNetworkInfo, boolean b, int idx) {

        // Banners are not served. The listener is answered at once with idx.
        if (bannerListener != null) {bannerListener.a(idx, "not supported");}

    }

    public void stopBannerTimer() {
    }

    /**
     * Shared by the rewarded flow (true) and the interstitial-video flow (false). It clears that
     * flow's enabled flag, so a run of the runnable does nothing, and removes its pending post.
     * Anything thrown is swallowed so callers always continue to their listener call.
     */
    private void cancelTimeoutTask(boolean isRewardVideoAd) {

        try {
            if (isRewardVideoAd) {
                rewardTimeoutEnabled = false;
                if (handler != null) {
                    handler.removeCallbacks(rewardTimeoutTask);
                }
            } else {
                interstitialTimeoutEnabled = false;
                if (handler != null) {
                    handler.removeCallbacks(interstitialTimeoutTask);
                }
            }
        } catch (Throwable e) {
        }

    }

    /**
     * Standalone rewarded load results. Both branches cancel the reward timer before notifying, so
     * a later timeout cannot also report this load. The listener is called only while
     * rewardVideoActive, with rewardIndex as it stands when maio answers.
     */
    IRewardedLoadCallback rewardedLoadCallback = new IRewardedLoadCallback() {
        @Override
        public void failed(Rewarded rewarded, int errorCode) {


            AdLogger.a(placementId, Thread.currentThread(), "MaioAdapter rewardVideoAd load failed : " + errorCode);
            cancelTimeoutTask(true);
            if(rewardVideoActive && rewardVideoListener != null){
                // The maio code is placed in the text. For example, code 3 gives "errorCode : 3".
                rewardVideoListener.a(rewardIndex, "errorCode : " + errorCode);
            }
        }

        @Override
        public void loaded(Rewarded rewarded) {


            AdLogger.a(placementId, Thread.currentThread(), "MaioAdapter rewardVideoAd loaded");
            cancelTimeoutTask(true);
            if(rewardVideoActive && rewardVideoListener != null){
                rewardVideoListener.b(rewardIndex);
            }
        }
    };


    /**
     * Rewarded show events. clicked, closed and rewarded reach the listener whatever the active
     * flag. opened and failed need rewardVideoActive.
     */
    IRewardedShowCallback rewardedShowCallback = new IRewardedShowCallback() {
        @Override
        public void clicked(Rewarded rewarded) {

            AdLogger.a(placementId, Thread.currentThread(), "MaioAdapter rewardVideoAd clicked");

            if(rewardVideoListener != null){
                rewardVideoListener.onClickAd();
            }
        }

        @Override
        public void closed(Rewarded rewarded) {
            AdLogger.a(placementId, Thread.currentThread(), "MaioAdapter rewardVideoAd closed");
            if(rewardVideoListener != null){
                rewardVideoListener.a();
            }
            // The flag is cleared after the listener call. From then on, gated callbacks and show
            // calls for this flow stay silent until the next load.
            rewardVideoActive = false;
        }

        @Override
        public void failed(Rewarded rewarded, int errorCode) {

            AdLogger.a(placementId, Thread.currentThread(), "MaioAdapter rewardVideoAd show failed");
            if(rewardVideoActive && rewardVideoListener != null){
                rewardVideoListener.c(rewardIndex);
            }

        }

        @Override
        public void opened(Rewarded rewarded) {

            AdLogger.a(placementId, Thread.currentThread(), "MaioAdapter rewardVideoAd opened");
            if(rewardVideoActive && rewardVideoListener != null){
                rewardVideoListener.a(rewardIndex);
            }
        }

        @Override
        public void rewarded(Rewarded rewarded, RewardData rewardData) {


            AdLogger.a(placementId, Thread.currentThread(), "MaioAdapter rewardVideoAd rewarded");

            if(rewardVideoListener != null){
                // Passes AdNetwork.MAIO.b() and true to the listener. The RewardData argument is
                // not read.
                rewardVideoListener.a(AdNetwork.MAIO.b(), true);
            }
        }
    };

    /**
     * Interstitial-video load results. They follow the reward pattern: cancel the interstitial
     * timer first, then notify the listener with interstitialIndex only while
     * interstitialVideoActive.
     */
    IInterstitialLoadCallback interstitialLoadCallback = new IInterstitialLoadCallback() {
        @Override
        public void failed(Interstitial interstitial, int errorCode) {

            AdLogger.a(placementId, Thread.currentThread(), "MaioAdapter interstitialVideo load failed : " + errorCode);
            cancelTimeoutTask(false);
            if(interstitialVideoActive && interstitialVideoListener != null){
                interstitialVideoListener.a(interstitialIndex, "errorCode : " + errorCode);
            }
        }

        @Override
        public void loaded(Interstitial interstitial) {

            AdLogger.a(placementId, Thread.currentThread(), "MaioAdapter interstitialVideo loaded");
            cancelTimeoutTask(false);
            if(interstitialVideoActive && interstitialVideoListener != null){
                interstitialVideoListener.b(interstitialIndex);
            }
        }
    };


    /**
     * Interstitial-video show events. clicked and closed are not gated. opened and failed need
     * interstitialVideoActive.
     */
    IInterstitialShowCallback interstitialShowCallback = new IInterstitialShowCallback() {
        @Override
        public void clicked(Interstitial interstitial) {

            AdLogger.a(placementId, Thread.currentThread(), "MaioAdapter interstitialVideo clicked");
            if(interstitialVideoListener != null){
                interstitialVideoListener.onClickAd();
            }
        }

        @Override
        public void closed(Interstitial interstitial) {

            AdLogger.a(placementId, Thread.currentThread(), "MaioAdapter interstitialVideo closed");
            if(interstitialVideoListener != null){
                interstitialVideoListener.a();
            }
            // Cleared after notifying, so later gated callbacks and shows for this flow are
            // dropped until the next load.
            interstitialVideoActive = false;
        }

        @Override
        public void failed(Interstitial interstitial, int errorCode) {

            AdLogger.a(placementId, Thread.currentThread(), "MaioAdapter interstitialVideo show failed");
            if(interstitialVideoActive && interstitialVideoListener != null){
                interstitialVideoListener.c(interstitialIndex);
            }

        }

        @Override
        public void opened(Interstitial interstitial) {

            AdLogger.a(placementId, Thread.currentThread(), "MaioAdapter interstitialVideo opened");
            if(interstitialVideoActive && interstitialVideoListener != null){
                interstitialVideoListener.a(interstitialIndex);
            }
        }

    };


    /**
     * Load results for a type-6 mix request. Both branches remove the mix timer and report to
     * mediationListener with videoMixIndex while videoMixActive holds.
     */
    IInterstitialLoadCallback interstitialMixLoadCallback = new IInterstitialLoadCallback() {
        @Override
        public void failed(Interstitial interstitial, int errorCode) {
            AdLogger.a(placementId, Thread.currentThread(), "MaioAdapter interstitialVideoMix load failed : " + errorCode);
            removeVideoMixTimeoutHandler();
            if (videoMixActive && mediationListener != null) {
                mediationListener.a(videoMixIndex, "errorCode : " + errorCode);
            }
        }

        @Override
        public void loaded(Interstitial interstitial) {
            AdLogger.a(placementId, Thread.currentThread(), "MaioAdapter interstitialVideoMix loaded");
            removeVideoMixTimeoutHandler();
            if (videoMixActive && mediationListener != null) {
                mediationListener.b(videoMixIndex);
            }
        }
    };

    /**
     * The type-4 counterpart of interstitialMixLoadCallback, with the same timer removal and
     * active-flag check.
     */
    IRewardedLoadCallback rewardedMixLoadCallback = new IRewardedLoadCallback() {
        @Override
        public void failed(Rewarded rewarded, int errorCode) {
            AdLogger.a(placementId, Thread.currentThread(), "MaioAdapter rewardVideoMix load failed : " + errorCode);
            removeVideoMixTimeoutHandler();
            if (videoMixActive && mediationListener != null) {
                mediationListener.a(videoMixIndex, "errorCode : " + errorCode);
            }
        }

        @Override
        public void loaded(Rewarded rewarded) {
            AdLogger.a(placementId, Thread.currentThread(), "MaioAdapter rewardVideoMix loaded");
            removeVideoMixTimeoutHandler();
            if (videoMixActive && mediationListener != null) {
                mediationListener.b(videoMixIndex);
            }
        }
    };


    /**
     * Written only by checkValidMediation.
     */
    private IRewardedLoadCallback emptyRewardedLoadCallback;

    /**
     * Show events for a type-6 mix ad, sent to mediationListener. clicked and closed are not
     * gated. opened and failed need videoMixActive.
     */
    IInterstitialShowCallback interstitialMixShowCallback = new IInterstitialShowCallback() {
        @Override
        public void clicked(Interstitial interstitial) {
            AdLogger.a(placementId, Thread.currentThread(), "MaioAdapter interstitialVideoMix clicked");
            if (mediationListener != null) {
                mediationListener.onClickAd();
            }
        }

        @Override
        public void closed(Interstitial interstitial) {
            AdLogger.a(placementId, Thread.currentThread(), "MaioAdapter interstitialVideoMix closed");
            if (mediationListener != null) {
                mediationListener.a();
            }
            // Ends the mix flow after the close is reported. destroyAd clears the same flag.
            videoMixActive = false;
        }

        @Override
        public void failed(Interstitial interstitial, int errorCode) {
            AdLogger.a(placementId, Thread.currentThread(), "MaioAdapter interstitialVideoMix show failed");
            if (videoMixActive && mediationListener != null) {
                mediationListener.c(videoMixIndex);
            }
        }

        @Override
        public void opened(Interstitial interstitial) {
            AdLogger.a(placementId, Thread.currentThread(), "MaioAdapter interstitialVideoMix opened");
            if (videoMixActive && mediationListener != null) {
                mediationListener.a(videoMixIndex);
            }
        }
    };

    /**
     * Show events for a type-4 mix ad. The gating matches the interstitial mix callbacks, and
     * rewarded is not gated either.
     */
    IRewardedShowCallback rewardedMixShowCallback = new IRewardedShowCallback() {
        @Override
        public void clicked(Rewarded rewarded) {
            AdLogger.a(placementId, Thread.currentThread(), "MaioAdapter rewardVideoMix clicked");
            if (mediationListener != null) {
                mediationListener.onClickAd();
            }
        }

        @Override
        public void closed(Rewarded rewarded) {
            AdLogger.a(placementId, Thread.currentThread(), "MaioAdapter rewardVideoMix closed");
            if (mediationListener != null) {
                mediationListener.a();
            }
            // Cleared after the close report, so later gated mix callbacks are dropped until the
            // next loadAd.
            videoMixActive = false;
        }

        @Override
        public void failed(Rewarded rewarded, int errorCode) {
            AdLogger.a(placementId, Thread.currentThread(), "MaioAdapter rewardVideoMix show failed");
            if (videoMixActive && mediationListener != null) {
                mediationListener.c(videoMixIndex);
            }
        }

        @Override
        public void opened(Rewarded rewarded) {
            AdLogger.a(placementId, Thread.currentThread(), "MaioAdapter rewardVideoMix opened");
            if (videoMixActive && mediationListener != null) {
                mediationListener.a(videoMixIndex);
            }
        }

        @Override
        public void rewarded(Rewarded rewarded, RewardData rewardData) {
            AdLogger.a(placementId, Thread.currentThread(), "MaioAdapter rewardVideoMix rewarded");
            if (mediationListener != null) {
                // Same arguments as the standalone rewarded callback, but sent to
                // mediationListener.
                mediationListener.a(AdNetwork.MAIO.b(), true);
            }
        }
    };

    /**
     * Mix-flow counterpart of cancelTimeoutTask. It clears videoMixTimeoutEnabled so the runnable
     * does nothing if it still runs, then removes any pending post. The mix load callbacks,
     * loadAd's failure paths and destroyAd all call it.
     */
    public void removeVideoMixTimeoutHandler(){
        try {
            videoMixTimeoutEnabled = false;
            if(handler != null){
                handler.removeCallbacks(videoMixTimeoutTask);
            }
        }catch (Throwable e) {
        }
    }

}
