/*
 * Connects the InMobi SDK to the mediation adapter interfaces for banner, interstitial, reward
 * video, interstitial video, video mix and native ads. Splash, modal and React Native loads get an
 * answer at once, and no request is made for them. Each load records the waterfall index and reads
 * an account id and a placement id from the network entry at that index. It then builds and loads
 * an InMobi object, either right away when InMobiSdk reports it is initialized or from the
 * InMobiSdk.init completion callback. InMobi results arrive at per-format listener fields, which
 * pass them to the host listener given to the matching setter, tagged with the stored index.
 * Optional timeouts run on main-looper handlers and are guarded by active flags, and loading flags
 * gate most video callbacks; a show call uses the object that the matching load stored.
 */
package com.igaworks.ssp.common.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.igaworks.ssp.AdSize;
import com.igaworks.ssp.AdLogger;
import com.igaworks.ssp.AdNetwork;
import com.igaworks.ssp.AdNetworkInfo;
import com.igaworks.ssp.BannerEventListener;
import com.igaworks.ssp.BiddingRequest;
import com.igaworks.ssp.ImageLoader;
import com.igaworks.ssp.InterstitialEventListener;
import com.igaworks.ssp.InterstitialVideoEventListener;
import com.igaworks.ssp.MediationAdapterConfig;
import com.igaworks.ssp.MediationAdapterEventListener;
import com.igaworks.ssp.ModalAdMediationAdapterEventListener;
import com.igaworks.ssp.NativeEventListener;
import com.igaworks.ssp.ReactNativeEventListener;
import com.igaworks.ssp.RewardVideoEventListener;
import com.igaworks.ssp.SdkInitListener;
import com.igaworks.ssp.SplashEventListener;
import com.igaworks.ssp.part.banner.AdPopcornSSPBannerAd;
import com.igaworks.ssp.part.custom.AdPopcornSSPReactNativeAd;
import com.igaworks.ssp.part.interstitial.AdPopcornSSPInterstitialAd;
import com.igaworks.ssp.part.mix.AdPopcornSSPVideoMixAd;
import com.igaworks.ssp.part.modalad.AdPopcornSSPModalAd;
import com.igaworks.ssp.part.nativead.AdPopcornSSPNativeAd;
import com.igaworks.ssp.part.splash.AdPopcornSSPSplashAd;
import com.igaworks.ssp.part.video.AdPopcornSSPInterstitialVideoAd;
import com.igaworks.ssp.part.video.AdPopcornSSPRewardVideoAd;
import com.inmobi.ads.AdMetaInfo;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiBanner;
import com.inmobi.ads.InMobiInterstitial;
import com.inmobi.ads.InMobiNative;
import com.inmobi.ads.listeners.BannerAdEventListener;
import com.inmobi.ads.listeners.InterstitialAdEventListener;
import com.inmobi.ads.listeners.NativeAdEventListener;
import com.inmobi.media.ads.nativeAd.InMobiNativeViewData;
import com.inmobi.sdk.InMobiSdk;
import com.inmobi.sdk.SdkInitializationListener;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * One instance holds state for every format at once. Two loads of the same format therefore share
 * fields, and the later load overwrites the earlier one's index, ids and InMobi object before the
 * earlier callbacks arrive.
 */
public class InMobiAdapter implements BaseMediationAdapter, VideoMixAdMediationAdapter {

    /**
     * Host listeners, one per format, each assigned by its setter. Any of them may still be null
     * when an event arrives, so every call on them below is guarded by a null check.
     */
    private InterstitialEventListener interstitialListener;
    private BannerEventListener bannerListener;
    private RewardVideoEventListener rewardVideoListener;
    private InterstitialVideoEventListener interstitialVideoListener;
    /**
     * Receives video mix events. It is assigned through setMediationAdapterEventListener rather
     * than through a setter named after the format.
     */
    private MediationAdapterEventListener videoMixListener;
    private SplashEventListener splashListener;
    private NativeEventListener nativeListener;
    private ReactNativeEventListener reactNativeListener;
    private ModalAdMediationAdapterEventListener modalListener;
    /**
     * Waterfall positions stored by the latest load or show of each format. InMobi callbacks
     * report with these stored values rather than with the index of the call that created the ad
     * object.
     */
    private int bannerIndex = 0, interstitialIndex = 0, rewardVideoIndex = 0, interstitialVideoIndex = 0, nativeIndex = 0;
    /**
     * Timeout runnables are created on the first load that needs one and reused afterwards.
     * Because each later load posts the same object, removeCallbacks with that reference cancels
     * whichever post is pending.
     */
    private Runnable bannerTimeoutTask;
    private Runnable rewardVideoTimeoutTask;
    private Runnable interstitialVideoTimeoutTask;
    /**
     * Native container captured by loadNativeAd. nativeEventListener binds the loaded InMobi
     * native into it on success, so a second load that starts before the first result redirects
     * binding to the newer container.
     */
    private AdPopcornSSPNativeAd pendingNativeAd;
    /**
     * Ids read from the network entry at the current index. accountId is passed to InMobiSdk.init,
     * and the placement ids go through Long.parseLong, so a null or non-numeric value throws
     * NumberFormatException. apPlacementId serves as the log tag and is set through
     * setAPPlacementId.
     */
    private String accountId,apPlacementId, bannerPlacementId, interstitialPlacementId, rewardVideoPlacementId,
            interstitialVideoPlacementId, videoMixPlacementId, nativePlacementId;
    private SdkInitializationListener initListener;
    /**
     * Context from the latest load. loadBanner builds the InMobiBanner from it, and bindNativeAd
     * hands it to the image loader, so both use whichever load ran last.
     */
    private Context context;
    /**
     * Active flags gate the timeout runnables: a run that happens after the flag was cleared does
     * nothing. Each load sets its own flag back to true, because the previous cancel or stop left
     * it false.
     */
    private boolean bannerTimerActive = true;
    private boolean rewardVideoTimerActive = true;
    private boolean interstitialVideoTimerActive = true;
    /**
     * Main-looper handler shared by the reward video, interstitial video and video mix timeouts.
     * The three runnables are distinct objects, so removing one leaves the other two posted.
     */
    private Handler timeoutHandler = new Handler(Looper.getMainLooper());
    /**
     * Set when a video load starts, and cleared on dismiss or destroy. Load results, display
     * outcomes and timeouts reach the host only while the flag is set, so these events arriving
     * after a destroy are dropped.
     */
    private boolean rewardVideoLoading = false;
    private boolean interstitialVideoLoading = false;
    /**
     * Separate main-looper handler for the banner timeout, so stopping the banner timer cannot
     * remove a video post.
     */
    private Handler bannerHandler = new Handler(Looper.getMainLooper());
    /**
     * InMobi objects kept between a load and the matching show or destroy. Plain interstitial,
     * reward video, interstitial video and video mix are separate InMobiInterstitial instances,
     * each bound to its own event listener field.
     */
    private InMobiInterstitial interstitial;
    private InMobiBanner banner;
    private InMobiInterstitial rewardVideoInterstitial;
    private InMobiInterstitial interstitialVideoInterstitial;
    private InMobiInterstitial videoMixInterstitial;
    private InMobiNative inMobiNative;
    /**
     * Video mix state mirrors the reward video fields: the stored index, a reusable timeout
     * runnable, the active flag checked by that runnable, and the loading flag that gates its
     * callbacks.
     */
    private int videoMixIndex = 0;
    private Runnable videoMixTimeoutTask;
    private boolean videoMixTimerActive = true;
    private boolean videoMixLoading = false;

    @Override
    public void checkValidMediation() {
        initListener = new SdkInitializationListener() {
            @Override
            public void onInitializationComplete(Error error) {

            }
        };
    }

    /**
     * Ends a video mix session. Clearing videoMixLoading before the timer is removed means a
     * timeout, load result or display outcome arriving afterwards reports nothing to the host.
     */
    @Override
    public void destroyAd() {
        try {
            videoMixLoading = false;
            removeVideoMixTimeoutHandler();
        } catch (Throwable e) {

        }
    }

    /**
     * Stops the timeout first, so a pending post cannot report against a banner that is being torn
     * down. Nulling the reference makes the next loadBanner build a new InMobiBanner with the size
     * requested then.
     */
    @Override
    public void destroyBannerAd()
    {
        stopBannerTimer();

        if (banner != null)
        {
            banner.destroy();
            banner = null;
        }
    }

    @Override
    public void destroyInterstitial()
    {
        // Only the reference is cleared. A later showInterstitial without a new load finds it
        // null, throws inside its try block, and reports through its catch block.
        interstitial = null;
    }

    @Override
    public void destroyInterstitialVideoAd() {
        // The loading flag is cleared before the timeout is cancelled, so anything still arriving
        // from the dropped object is filtered by the interstitialVideoLoading checks. The argument
        // false selects the interstitial video timer.
        try{
            interstitialVideoLoading = false;
            cancelVideoTimeout(false);
            this.interstitialVideoInterstitial = null;
        } catch (Throwable e) {

        }
    }

    @Override
    public void destroyModalAd() {

    }

    @Override
    public void destroyNativeAd() {
        // Destroys the InMobi native but leaves the reference set; the next loadNativeAd replaces
        // it with a new object.
        try {
            if (inMobiNative != null) {
                inMobiNative.destroy();
            }
        } catch (Throwable e) {

        }
    }

    @Override
    public void destroyReactNativeAd() {

    }

    @Override
    public void destroyRewardVideoAd() {
        try {
            rewardVideoLoading = false;
            cancelVideoTimeout(true);
            this.rewardVideoInterstitial = null;
        } catch (Throwable e) {

        }
    }

    @Override
    public void destroySplashAd() {

    }

    @Override
    public void getAsyncBiddingToken(Context ctx, BiddingRequest biddingRequest) {
    }

    public String getAPPlacementId() {
        return apPlacementId;
    }

    /**
     * Returns null, so this adapter supplies no bidding token.
     */
    @Override
    public String getBiddingToken(Context ctx) {
        return null;
    }

    @Override
    public String getNetworkName() {
        return AdNetwork.INMOBI.d();
    }

    @Override
    public String getSDKVersion() {
        // Catching Throwable also covers linkage errors from a missing or mismatched InMobi
        // library. In that case the caller receives "N/A" instead of an exception.
        try {
            return InMobiSdk.getVersion();
        } catch (Throwable e) {
            AdLogger.a(apPlacementId, Thread.currentThread(),"InMobiAdapter SDK not available or incompatible: " + e.getClass().getSimpleName());
            return "N/A";
        }
    }

    @Override
    public void initializeSDK(Context context, MediationAdapterConfig config, SdkInitListener listener) {
        // The listener is notified on the already-initialized path, from the InMobi callback
        // whether init succeeded or failed, and from the catch blocks when the library is missing
        // or init throws. A caller waiting on it is released in each of these cases.
        try {
            AdLogger.a(Thread.currentThread(), "InMobiAdapter initializeSDK");
            if(InMobiSdk.isSDKInitialized()){
                if(listener != null){
                    listener.onInitializationFinished();
                }
            }else{
                // The account id comes from config by key, and the null third argument fills the
                // consent JSON parameter of InMobiSdk.init.
                InMobiSdk.init(context, config.a("inmobi_account_id"), null, new SdkInitializationListener() {
                    @Override
                    public void onInitializationComplete(Error error) {
                        // An init error is only logged. The listener call below runs either way,
                        // so the caller learns that init finished, not whether it succeeded.
                        if (error != null) {
                            AdLogger.a(Thread.currentThread(), "InMobiAdapter Init failed -" + error.getMessage());
                        } else {
                            AdLogger.a(Thread.currentThread(), "InMobiAdapter InMobi Init Successful");
                        }

                        if(listener != null){
                            listener.onInitializationFinished();
                        }

                    }
                });
            }
        } catch (NoClassDefFoundError e) {
            if(listener != null)
                listener.onInitializationFinished();
        } catch (NoSuchMethodError e) {
            if(listener != null)
                listener.onInitializationFinished();
        } catch (Throwable e) {
            if(listener != null)
                listener.onInitializationFinished();
        }
    }

    @Override
    public void internalStopBannerAd()
    {
        // Cancels only the pending timeout; the banner view and the InMobiBanner stay in place.
        stopBannerTimer();
    }

    @Override
    public void loadInterstitial(Context context, AdPopcornSSPInterstitialAd amsInterstitial, AdNetworkInfo management, boolean isTestMode, int index) {
        try {
            // Stored before the ids are read, so the callbacks of the object created below report
            // with this index.
            interstitialIndex = index;
            this.context = context;
            AdLogger.c(apPlacementId, Thread.currentThread(), "InMobiAdapter loadInterstitial");
            // Both ids come from the entry at this waterfall index. An index outside the list
            // throws IndexOutOfBoundsException, which the catch block reports together with the
            // passed index.
            accountId = management.e().a().get(index).a("InMobiAccountId");
            interstitialPlacementId = management.e().a().get(index).a("InMobiPlacementId");
            // When the SDK is already up, the ad is requested in this call. Otherwise the same
            // creation runs from the init callback, whose body lies outside this try block, so a
            // throw there is not reported by the catch below.
            if(InMobiSdk.isSDKInitialized()){
                AdLogger.a(apPlacementId, Thread.currentThread(), "InMobiAdapter InterstitialAd already initialized && load ad");
                // interstitialEventListener is a shared field, so every plain interstitial created
                // here reports through the same listener object and the same interstitialIndex.
                interstitial = new InMobiInterstitial(context, Long.parseLong(interstitialPlacementId), interstitialEventListener);
                interstitial.load();
            }else{
                AdLogger.a(apPlacementId, Thread.currentThread(), "InMobiAdapter InterstitialAd initialize");
                InMobiSdk.init(context, accountId, null, new SdkInitializationListener() {
                    @Override
                    public void onInitializationComplete(Error error) {
                        if (error != null) {
                            AdLogger.a(apPlacementId, Thread.currentThread(), "InMobiAdapter InterstitialAd Init failed -" + error.getMessage());
                            if(interstitialListener != null)interstitialListener.a(interstitialIndex,"Init failed : " + error.getMessage());
                        } else {
                            AdLogger.a(apPlacementId, Thread.currentThread(), "InMobiAdapter InterstitialAd Init Successful");
                            interstitial = new InMobiInterstitial(context, Long.parseLong(interstitialPlacementId), interstitialEventListener);
                            interstitial.load();
                        }
                    }
                });
            }

        } catch (Throwable e) {
            if (interstitialListener != null) {
                interstitialListener.a(index,e.getMessage());
            }
            AdLogger.a(Thread.currentThread(), e);
        }
    }

    @Override
    public void loadInterstitialVideoAd(Context context, AdPopcornSSPInterstitialVideoAd interstitialVideoAd, AdNetworkInfo management, boolean isTestMode, int index) {
        try {
            this.context = context;
            // The loading flag is raised before the timer is posted, so a timeout that fires
            // reports to the host. The active flag is reset because the previous cancel left it
            // false.
            interstitialVideoLoading = true;
            interstitialVideoTimerActive = true;
            interstitialVideoIndex = index;
            // A timeout of 0 or less posts nothing, and the load then waits for InMobi alone. For
            // example, with 5000 the runnable is posted 5000 ms ahead; a result at 3000 ms calls
            // cancelVideoTimeout(false), which removes it. With no result, the runnable runs at
            // 5000 ms, cancels itself and passes "time out" to the listener.
            if (interstitialVideoAd.getNetworkScheduleTimeout() > 0) {
                if (timeoutHandler == null) {
                    timeoutHandler = new Handler();
                }
                // Built once and reposted on each load, so cancelVideoTimeout can remove it by
                // reference whatever load posted it.
                if (interstitialVideoTimeoutTask == null) {
                    interstitialVideoTimeoutTask = new Runnable() {
                        @Override
                        public void run() {
                            // The flag check turns a run into a no-op when cancelVideoTimeout
                            // already cleared the flag.
                            if (interstitialVideoTimerActive) {
                                AdLogger.b(apPlacementId, Thread.currentThread(), String.format("Time out in : %s", getNetworkName()));
                                cancelVideoTimeout(false);
                                if (interstitialVideoLoading && interstitialVideoListener != null) {
                                    interstitialVideoListener.a(interstitialVideoIndex, "time out");
                                }
                            }
                        }
                    };
                }
                timeoutHandler.postDelayed(interstitialVideoTimeoutTask, interstitialVideoAd.getNetworkScheduleTimeout());
            }
            AdLogger.a(apPlacementId, Thread.currentThread(), "InMobiAdapter.loadInterstitialVideoAd()");
            accountId = management.e().a().get(index).a("InMobiAccountId");
            interstitialVideoPlacementId = management.e().a().get(index).a("InMobiPlacementId");
            // Same two-path load as the plain interstitial, with this format's own object and
            // listener field.
            if(InMobiSdk.isSDKInitialized()){
                AdLogger.a(apPlacementId, Thread.currentThread(), "InMobiAdapter InterstitialVideoAd already initialized && load ad");
                interstitialVideoInterstitial = new InMobiInterstitial(context, Long.parseLong(interstitialVideoPlacementId), interstitialVideoEventListener);
                interstitialVideoInterstitial.load();
            }else{
                AdLogger.a(apPlacementId, Thread.currentThread(), "InMobiAdapter InterstitialVideoAd initialize");
                InMobiSdk.init(context, accountId, null, new SdkInitializationListener() {
                    @Override
                    public void onInitializationComplete(Error error) {
                        if (error != null) {
                            AdLogger.a(apPlacementId, Thread.currentThread(), "InMobiAdapter InterstitialVideoAd Init failed -" + error.getMessage());
                            // On init failure the timer is cancelled before reporting, so the host
                            // is not also told "time out" for this load.
                            cancelVideoTimeout(false);
                            if(interstitialVideoLoading && interstitialVideoListener != null)interstitialVideoListener.a(interstitialVideoIndex, error.getMessage());
                        } else {
                            AdLogger.a(apPlacementId, Thread.currentThread(), "InMobiAdapter InterstitialVideoAd Init Successful");
                            interstitialVideoInterstitial = new InMobiInterstitial(context, Long.parseLong(interstitialVideoPlacementId), interstitialVideoEventListener);
                            interstitialVideoInterstitial.load();
                        }
                    }
                });
            }

        } catch (Throwable e) {
            // Any throw in the try block, such as a bad index or a non-numeric placement id,
            // cancels the timer and reports with the stored index if the load is still marked
            // active.
            cancelVideoTimeout(false);
            AdLogger.a(Thread.currentThread(), e);
            if (interstitialVideoLoading && interstitialVideoListener != null)
                interstitialVideoListener.a(interstitialVideoIndex, e.getMessage());
        }
    }

    @Override
    public void loadModalAd(Context context, AdNetworkInfo management, int index, AdPopcornSSPModalAd modalAd) {
        // Modal ads get no InMobi request. The listener's e method is called with the index at
        // once.
        if (modalListener != null) {
            modalListener.e(index);
        }
    }

    @Override
    public void loadNativeAd(final Context context, AdNetworkInfo management, boolean isTestMode, final int index, final AdPopcornSSPNativeAd amsNative) {
        try {
            // Without the InMobi view binder there are no view ids to bind into, so the load ends
            // before any field changes. The integer argument differs by path: 3 here, 0 for an
            // init error or throw, 2 for an InMobi load failure, and 1 for a binding failure.
            if (amsNative.getInMobiViewBinder() == null) {
                AdLogger.c(apPlacementId, Thread.currentThread(), "InMobiAdapter viewBinder is null");
                if (nativeListener != null) nativeListener.a(index, 3, "viewBinder is null");
                return;
            }

            AdLogger.a(apPlacementId, Thread.currentThread(), "InMobiAdapter.loadNativeAd()");
            nativeIndex = index;
            // Captured for nativeEventListener, which binds the loaded ad into this container once
            // InMobi reports success.
            pendingNativeAd = amsNative;
            this.context = context;
            accountId = management.e().a().get(index).a("InMobiAccountId");
            nativePlacementId = management.e().a().get(index).a("InMobiPlacementId");

            if (InMobiSdk.isSDKInitialized()) {
                AdLogger.a(apPlacementId, Thread.currentThread(), "InMobiAdapter NativeAd already initialized && load ad");
                // The previous InMobi native is destroyed before its reference is overwritten by
                // the new object.
                if (inMobiNative != null) {
                    inMobiNative.destroy();
                }
                inMobiNative = new InMobiNative(context, Long.parseLong(nativePlacementId), nativeEventListener);
                inMobiNative.load();
            } else {
                AdLogger.a(apPlacementId, Thread.currentThread(), "InMobiAdapter NativeAd initialize");
                InMobiSdk.init(context, accountId, null, new SdkInitializationListener() {
                    @Override
                    public void onInitializationComplete(Error error) {
                        InMobiSdk.setLogLevel(InMobiSdk.LogLevel.DEBUG);
                        if (error != null) {
                            AdLogger.a(apPlacementId, Thread.currentThread(), "InMobiAdapter NativeAd Init failed -" + error.getMessage());
                            if (nativeListener != null) nativeListener.a(nativeIndex, 0, error.getMessage());
                        } else {
                            AdLogger.a(apPlacementId, Thread.currentThread(), "InMobiAdapter NativeAd Init Successful");

                            if(inMobiNative != null){
                                inMobiNative.destroy();
                            }

                            // Built inside the init callback and therefore outside the try block.
                            // A parse failure here is not reported through the catch below.
                            inMobiNative = new InMobiNative(context, Long.parseLong(nativePlacementId), nativeEventListener);
                            inMobiNative.load();
                        }
                    }
                });
            }

        } catch (Throwable e) {
            AdLogger.a(Thread.currentThread(), e);
            if (nativeListener != null) nativeListener.a(nativeIndex, 0, e.getMessage());
        }
    }

    @Override
    public void loadReactNativeAd(Context context, AdNetworkInfo management, boolean isTestMode, int index, final AdPopcornSSPReactNativeAd amsReactNative) {
        // React Native ads are declined at once with code 2, and no InMobi request is made.
        if (reactNativeListener != null) reactNativeListener.a(index, 2);
    }

    @Override
    public void loadRewardVideoAd(Context context, AdPopcornSSPRewardVideoAd rewardVideoAd, AdNetworkInfo management, boolean isTestMode, int index)
    {
        try {
            // Same order as loadInterstitialVideoAd: the loading and active flags are raised
            // first, so a timeout posted below can report.
            rewardVideoLoading = true;
            rewardVideoTimerActive = true;
            rewardVideoIndex = index;
            this.context = context;

            // A positive timeout posts the reward runnable; a load result calls
            // cancelVideoTimeout(true) to remove it before the deadline.
            if (rewardVideoAd.getNetworkScheduleTimeout() > 0) {
                if (timeoutHandler == null) {
                    timeoutHandler = new Handler();
                }
                if (rewardVideoTimeoutTask == null) {
                    rewardVideoTimeoutTask = new Runnable() {
                        @Override
                        public void run() {
                            // The reward runnable checks rewardVideoTimerActive, so a run after
                            // cancelVideoTimeout(true) does nothing.
                            if (rewardVideoTimerActive) {
                                AdLogger.b(apPlacementId, Thread.currentThread(), String.format("Time out in : %s", getNetworkName()));
                                cancelVideoTimeout(true);
                                if (rewardVideoLoading && rewardVideoListener != null) {
                                    rewardVideoListener.a(rewardVideoIndex, "time out");
                                }
                            }
                        }
                    };
                }
                timeoutHandler.postDelayed(rewardVideoTimeoutTask, rewardVideoAd.getNetworkScheduleTimeout());
            }
            AdLogger.a(apPlacementId, Thread.currentThread(), "InMobiAdapter.loadRewardVideoAd()");
            this.accountId = management.e().a().get(index).a("InMobiAccountId");
            rewardVideoPlacementId = management.e().a().get(index).a("InMobiPlacementId");

            // Creates rewardVideoInterstitial bound to rewardVideoEventListener, either now or
            // after init completes.
            if(InMobiSdk.isSDKInitialized()){
                AdLogger.a(apPlacementId, Thread.currentThread(), "InMobiAdapter RewardVideoAd already initialized && load ad");
                rewardVideoInterstitial= new InMobiInterstitial(context, Long.parseLong(rewardVideoPlacementId), rewardVideoEventListener);
                rewardVideoInterstitial.load();
            }else{
                AdLogger.a(apPlacementId, Thread.currentThread(), "InMobiAdapter RewardVideoAd initialize");
                InMobiSdk.init(context, accountId, null, new SdkInitializationListener() {
                    @Override
                    public void onInitializationComplete(Error error) {
                        if (error != null) {
                            AdLogger.a(apPlacementId, Thread.currentThread(), "InMobiAdapter RewardVideoAd Init failed -" + error.getMessage());
                            // Init failure removes the reward timer before reporting, so a later
                            // "time out" does not follow the init error.
                            cancelVideoTimeout(true);
                            if(rewardVideoLoading && rewardVideoListener != null)rewardVideoListener.a(rewardVideoIndex,error.getMessage());
                        } else {
                            AdLogger.a(apPlacementId, Thread.currentThread(), "InMobiAdapter RewardVideoAd Init Successful");
                            rewardVideoInterstitial= new InMobiInterstitial(context, Long.parseLong(rewardVideoPlacementId), rewardVideoEventListener);
                            rewardVideoInterstitial.load();
                        }
                    }
                });
            }

        } catch (Throwable e) {
            // Any throw in the try block removes the reward timer and reports with
            // rewardVideoIndex while the load is still marked active.
            cancelVideoTimeout(true);
            AdLogger.a(Thread.currentThread(), e);
            if (rewardVideoLoading && rewardVideoListener != null)
                rewardVideoListener.a(rewardVideoIndex, e.getMessage());
        }
    }

    @Override
    public void loadSplashAd(Context context, AdNetworkInfo management, int index, AdPopcornSSPSplashAd amsSplash) {
        // Splash ads are declined at once with code 2 through the splash listener.
        if (splashListener != null) splashListener.a(index, 2);
    }

    @Override
    public void onPauseBanner()
    {

    }

    @Override
    public void onResumeBanner()
    {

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
        this.apPlacementId = placementId;
    }

    @Override
    public void setBannerMediationAdapterEventListener(BannerEventListener listener) {
        this.bannerListener = listener;
    }

    @Override
    public void setInterstitialMediationAdapterEventListener(InterstitialEventListener listener) {
        this.interstitialListener = listener;
    }

    @Override
    public void setInterstitialVideoMediationAdapterEventListener(InterstitialVideoEventListener listener) {
        this.interstitialVideoListener = listener;
    }

    @Override
    public void setMediationAdapterEventListener(MediationAdapterEventListener mediationAdapterEventListener) {
        this.videoMixListener = mediationAdapterEventListener;
    }

    @Override
    public void setModalAdMediationAdapterEventListener(ModalAdMediationAdapterEventListener listener) {
        this.modalListener = listener;
    }

    @Override
    public void setNativeMediationAdapterEventListener(NativeEventListener listener) {
        this.nativeListener = listener;
    }

    @Override
    public void setReactNativeMediationAdapterEventListener(ReactNativeEventListener listener) {
        this.reactNativeListener = listener;
    }

    @Override
    public void setRewardVideoMediationAdapterEventListener(RewardVideoEventListener listener) {
        this.rewardVideoListener = listener;
    }

    @Override
    public void setSplashMediationAdapterEventListener(SplashEventListener listener) {
        this.splashListener = listener;
    }

    @Override
    public void setCustomExtras(HashMap<String, Object> customExtras) {

    }

    @Override
    public void showInterstitial(Context context, AdNetworkInfo management, boolean isTestMode, int index)
    {
        try {
            AdLogger.a(apPlacementId, Thread.currentThread(), "InMobiAdapter.showInterstitial()");
            interstitialIndex = index;

            // isReady tells whether the last load produced an ad that can be shown. A null
            // interstitial throws on this call, and the catch block then reports the same c call
            // as the not-ready branch.
            if (interstitial.isReady()) {
                interstitial.show();
            } else {
                if (interstitialListener != null) interstitialListener.c(interstitialIndex);
            }
        } catch (Throwable e) {
            if (interstitialListener != null) interstitialListener.c(index);
        }
    }

    @Override
    public void showInterstitialVideoAd(Context context, AdNetworkInfo management, boolean isTestMode, int index) {
        try {
            AdLogger.a(apPlacementId, Thread.currentThread(), "InMobiAdapter.showInterstitialVideoAd()");
            interstitialVideoIndex = index;
            // The null check covers destroyInterstitialVideoAd, which clears the reference.
            if (interstitialVideoInterstitial != null && interstitialVideoInterstitial.isReady()) {
                interstitialVideoInterstitial.show();
            } else {
                // A not-ready show is reported only while the load is still marked active. After a
                // dismiss or destroy has cleared interstitialVideoLoading, this call does nothing.
                if (interstitialVideoLoading) {
                    if (interstitialVideoListener != null) interstitialVideoListener.c(interstitialVideoIndex);
                }
            }
        } catch (Throwable e) {
            if (interstitialVideoLoading) {
                if (interstitialVideoListener != null) interstitialVideoListener.c(index);
            }
        }
    }

    @Override
    public void showModalAd(Context context, AdNetworkInfo management, int index, AdPopcornSSPModalAd modalAd) {

    }

    @Override
    public void showRewardVideoAd(Context context, AdNetworkInfo management, boolean isTestMode, int index) {
        try {
            AdLogger.a(apPlacementId, Thread.currentThread(), "InMobiAdapter.showRewardVideoAd()");
            rewardVideoIndex = index;
            // Same checks as the interstitial video show, with the reward object and
            // rewardVideoLoading as the gate.
            if (rewardVideoInterstitial != null && rewardVideoInterstitial.isReady()) {
                rewardVideoInterstitial.show();
            } else {
                if(rewardVideoLoading){
                    if (rewardVideoListener != null) rewardVideoListener.c(rewardVideoIndex);
                }
            }
        } catch (Throwable e) {
            if(rewardVideoLoading){
                if (rewardVideoListener != null) rewardVideoListener.c(index);
            }
        }
    }

    @Override
    public void startBannerAd(final Context context, final AdSize adSize, final AdPopcornSSPBannerAd bannerAd, AdNetworkInfo management, boolean isTestMode, final int index)
    {
        try
        {
            this.context = context;
            // Re-armed because the previous success, failure or stop left the flag false.
            bannerTimerActive = true;
            bannerIndex = index;
            // For example, with 3000 the runnable is posted 3000 ms ahead, and a load success at
            // 1200 ms calls stopBannerTimer, which removes it and clears the flag. A value of 0 or
            // less posts nothing.
            if (bannerAd.getNetworkScheduleTimeout() > 0) {
                if (bannerHandler == null) {
                    bannerHandler = new Handler();
                }
                if (bannerTimeoutTask == null)
                {
                    bannerTimeoutTask = new Runnable() {
                        @Override
                        public void run() {
                            if (bannerTimerActive) {
                                AdLogger.b(apPlacementId, Thread.currentThread(), String.format("Time out in : %s", getNetworkName()));
                                if (bannerListener != null) bannerListener.a(bannerIndex, "time out");
                            }
                        }
                    };
                }
                bannerHandler.postDelayed(bannerTimeoutTask, bannerAd.getNetworkScheduleTimeout());
            }

            AdLogger.a(apPlacementId, Thread.currentThread(), "InMobiAdapter.startBannerAd()");
            accountId = management.e().a().get(index).a("InMobiAccountId");
            bannerPlacementId = management.e().a().get(index).a("InMobiPlacementId");

            if (InMobiSdk.isSDKInitialized()) {
                AdLogger.a(apPlacementId, Thread.currentThread(), "InMobiAdapter Banner already initialized && load ad");
                // loadBanner runs in this call when the SDK is up and from the init callback
                // otherwise. In both cases it reads bannerPlacementId and context from the fields
                // set above.
                loadBanner(adSize, bannerAd);
            } else {
                AdLogger.a(apPlacementId, Thread.currentThread(), "InMobiAdapter Banner initialize");
                InMobiSdk.init(context, accountId, null, new SdkInitializationListener() {
                    @Override
                    public void onInitializationComplete(Error error) {
                        if (error != null) {
                            AdLogger.a(apPlacementId, Thread.currentThread(), "InMobiAdapter Banner Init failed -" + error.getMessage());
                            // The timer is stopped before reporting, so the pending timeout does
                            // not also report for this attempt.
                            stopBannerTimer();
                            if (bannerListener != null) bannerListener.a(bannerIndex, error.getMessage());
                        } else {
                            AdLogger.a(apPlacementId, Thread.currentThread(), "InMobiAdapter Banner Init Successful");
                            loadBanner(adSize,bannerAd);
                        }
                    }
                });
            }

        }
        catch (Throwable e)
        {
            // Covers a bad index and any other throw in this method; the timer is stopped first so
            // only this failure reports for the attempt.
            stopBannerTimer();
            if (bannerListener != null) bannerListener.a(bannerIndex, e.getMessage());
            AdLogger.a(Thread.currentThread(), e);
        }
    }

    /**
     * Public, and called from destroyBannerAd, internalStopBannerAd and the banner success and
     * failure paths. Clearing the flag also turns a run that was already queued into a no-op.
     */
    public void stopBannerTimer()
    {
        try
        {
            bannerTimerActive = false;
            if (bannerHandler != null)
            {
                bannerHandler.removeCallbacks(bannerTimeoutTask);
            }
        }
        catch (Throwable e)
        {

        }
    }

    private void loadBanner(AdSize adSize, final AdPopcornSSPBannerAd bannerAd)
    {
        try
        {
            // The InMobiBanner is created once and reused until destroyBannerAd. Its size is applied only at
            // creation, so a later start with a different AdSize keeps the first size. 320x50 and
            // 320x100 map exactly, and any other value, including null, becomes 300x250.
            if (banner == null)
            {
                banner = new InMobiBanner(context, Long.parseLong(bannerPlacementId));
                if (adSize == AdSize.BANNER_320x50)
                    banner.setBannerSize(320, 50);
                else if (adSize == AdSize.BANNER_320x100) {
                    banner.setBannerSize(320, 100);
                }
                else {
                    banner.setBannerSize(300, 250);
                }
            } else {
                AdLogger.a(apPlacementId, Thread.currentThread(), "already exist InMobiBanner");
            }

            // A new listener is attached on every call, so the callbacks capture the bannerAd of
            // the latest start even when the InMobiBanner itself is reused.
            banner.setListener(new BannerAdEventListener()
            {
                @Override
                public void onAdDismissed(InMobiBanner inMobiBanner) {
                    super.onAdDismissed(inMobiBanner);
                    AdLogger.a(apPlacementId, Thread.currentThread(), "InMobiAdapter onAdDismissed");
                }

                @Override
                public void onAdDisplayed(InMobiBanner inMobiBanner) {
                    super.onAdDisplayed(inMobiBanner);
                    AdLogger.a(apPlacementId, Thread.currentThread(), "InMobiAdapter onAdDisplayed");
                }

                @Override
                public void onRewardsUnlocked(InMobiBanner inMobiBanner, Map<Object, Object> map) {
                    super.onRewardsUnlocked(inMobiBanner, map);
                }

                @Override
                public void onUserLeftApplication(InMobiBanner inMobiBanner) {
                    super.onUserLeftApplication(inMobiBanner);
                    AdLogger.a(apPlacementId, Thread.currentThread(), "InMobiAdapter onUserLeftApplication");
                }

                @Override
                public void onAdClicked(InMobiBanner inMobiBanner, Map<Object, Object> map) {
                    AdLogger.a(apPlacementId, Thread.currentThread(), "InMobiAdapter onAdClicked");
                    super.onAdClicked(inMobiBanner, map);
                    // Clicks are passed to the host with no index, and no loading check applies.
                    if (bannerListener != null) bannerListener.a();
                }

                @Override
                public void onAdImpression(InMobiBanner inMobiBanner) {
                    super.onAdImpression(inMobiBanner);
                    AdLogger.a(apPlacementId, Thread.currentThread(), "InMobiAdapter onAdImpression");
                }

                @Override
                public void onAdLoadFailed(InMobiBanner inMobiBanner, InMobiAdRequestStatus status) {
                    super.onAdFetchFailed(inMobiBanner, status);
                    try
                    {
                        AdLogger.a(apPlacementId, Thread.currentThread(), "InMobiAdapter onAdLoadFailed : " + status.getMessage());
                        // The timer is stopped before reporting, so the pending timeout does not
                        // fire for this attempt as well.
                        stopBannerTimer();
                        if (bannerListener != null)bannerListener.a(bannerIndex, status.getMessage());
                    }
                    catch (Throwable e)
                    {
                        AdLogger.a(Thread.currentThread(), e);
                    }
                }

                @Override
                public void onAdLoadSucceeded(InMobiBanner inMobiBanner, AdMetaInfo info) {
                    super.onAdFetchSuccessful(inMobiBanner, info);
                    AdLogger.a(apPlacementId, Thread.currentThread(), "InMobiAdapter onAdLoadSucceeded");
                    try
                    {
                        // The container is emptied first because the same InMobiBanner is reused
                        // across loads, and addView throws IllegalStateException for a view that
                        // still has a parent.
                        bannerAd.removeAllViewsInLayout();
                        bannerAd.removeAllViews();
                        bannerAd.addView(banner);
                        stopBannerTimer();
                        if (bannerListener != null) bannerListener.a(bannerIndex);

                        // With auto background color on, the container is hidden. 350 ms later the
                        // banner's drawing cache is sampled at pixel (1, 1) to color the
                        // container, and the finally block shows the container again even if
                        // sampling throws.
                        if (bannerAd != null && bannerAd.getAutoBgColor()) {
                            bannerAd.setVisibility(View.INVISIBLE);
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        banner.buildDrawingCache();
                                        Bitmap bitmap = banner.getDrawingCache();

                                        if (bitmap != null) {
                                            bannerAd.setBackgroundColor(bitmap.getPixel(1, 1));
                                        }
                                    } catch (Throwable e) {
                                        AdLogger.a(Thread.currentThread(), e);
                                    } finally {
                                        bannerAd.setVisibility(View.VISIBLE);
                                    }
                                }
                            }, 350);
                        }
                    }
                    catch (Throwable e)
                    {
                        AdLogger.a(Thread.currentThread(), e);
                        stopBannerTimer();
                        if (bannerListener != null) bannerListener.a(bannerIndex, e.getMessage());
                    }
                }
            });
            // load is called after setListener, so the result reaches the listener just attached.
            banner.load();
        }
        catch (Throwable e)
        {
            // Also reached when bannerPlacementId is null or non-numeric, since Long.parseLong
            // throws NumberFormatException for both.
            stopBannerTimer();
            if (bannerListener != null) bannerListener.a(bannerIndex, e.getMessage());
            AdLogger.a(Thread.currentThread(), e);
        }
    }

    /**
     * Passes plain interstitial events to interstitialListener with interstitialIndex. There is no
     * loading flag or timer here, so each event is passed on whenever a host listener is set.
     */
    InterstitialAdEventListener interstitialEventListener = new InterstitialAdEventListener() {
        @Override
        public void onAdDismissed(InMobiInterstitial inMobiInterstitial) {
            super.onAdDismissed(inMobiInterstitial);
            AdLogger.a(apPlacementId, Thread.currentThread(), "InMobiAdapter interstitial onAdDismissed");
            if (interstitialListener != null) interstitialListener.d(interstitialIndex);
        }

        @Override
        public void onAdDisplayFailed(InMobiInterstitial inMobiInterstitial) {
            super.onAdDisplayFailed(inMobiInterstitial);
            AdLogger.a(apPlacementId, Thread.currentThread(), "InMobiAdapter interstitial onAdDisplayed");
            if (interstitialListener != null) interstitialListener.c(interstitialIndex);
        }

        @Override
        public void onAdDisplayed(InMobiInterstitial inMobiInterstitial, AdMetaInfo info) {
            super.onAdDisplayed(inMobiInterstitial, info);
            AdLogger.a(apPlacementId, Thread.currentThread(), "InMobiAdapter interstitial onAdDisplayed");
            // The display is reported with the stored index; the dismiss above and this call are
            // the two show outcomes the host sees on success.
            if (interstitialListener != null) interstitialListener.a(interstitialIndex);
        }

        @Override
        public void onAdClicked(InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {
            super.onAdClicked(inMobiInterstitial, map);
            AdLogger.a(apPlacementId, Thread.currentThread(), "InMobiAdapter interstitial onAdClicked");
            if (interstitialListener != null) interstitialListener.a();
        }

        @Override
        public void onAdImpression(InMobiInterstitial inMobiInterstitial) {
            super.onAdImpression(inMobiInterstitial);
            AdLogger.a(apPlacementId, Thread.currentThread(), "InMobiAdapter interstitial onAdImpression");
        }

        @Override
        public void onAdLoadFailed(InMobiInterstitial inMobiInterstitial, InMobiAdRequestStatus status) {
            super.onAdLoadFailed(inMobiInterstitial, status);
            AdLogger.a(apPlacementId, Thread.currentThread(), "InMobiAdapter interstitial onAdLoadFailed : " + status.getMessage());
            if(interstitialListener != null)interstitialListener.a(interstitialIndex,status.getMessage());
        }

        @Override
        public void onAdLoadSucceeded(InMobiInterstitial inMobiInterstitial, AdMetaInfo info) {
            super.onAdLoadSucceeded(inMobiInterstitial, info);
            AdLogger.a(apPlacementId, Thread.currentThread(), "InMobiAdapter interstital onAdLoadSucceeded");
            if (interstitialListener != null) interstitialListener.b(interstitialIndex);

        }
    };

    /**
     * Reward video callbacks. Load results cancel the reward timer first, and display and load
     * outcomes reach the host only while rewardVideoLoading is set.
     */
    InterstitialAdEventListener rewardVideoEventListener = new InterstitialAdEventListener()
    {
        @Override
        public void onAdDismissed(InMobiInterstitial inMobiInterstitial) {
            super.onAdDismissed(inMobiInterstitial);
            AdLogger.a(apPlacementId, Thread.currentThread(), "InMobiAdapter rewardVideoAd onAdDismissed");
            if (rewardVideoListener != null) rewardVideoListener.a();
            // Cleared after the host hears of the dismiss. Until a new load, showRewardVideoAd's
            // not-ready branch therefore reports nothing.
            rewardVideoLoading = false;

        }

        @Override
        public void onAdDisplayFailed(InMobiInterstitial inMobiInterstitial) {
            super.onAdDisplayFailed(inMobiInterstitial);
            AdLogger.a(apPlacementId, Thread.currentThread(), "InMobiAdapter rewardVideoAd onAdDisplayFailed");
            if (rewardVideoLoading && rewardVideoListener != null) rewardVideoListener.c(rewardVideoIndex);
        }

        @Override
        public void onAdDisplayed(InMobiInterstitial inMobiInterstitial, AdMetaInfo info) {
            super.onAdDisplayed(inMobiInterstitial, info);
            AdLogger.a(apPlacementId, Thread.currentThread(), "InMobiAdapter rewardVideoAd onAdDisplayed");
            if (rewardVideoLoading && rewardVideoListener != null) rewardVideoListener.a(rewardVideoIndex);

        }

        @Override
        public void onRewardsUnlocked(InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {
            super.onRewardsUnlocked(inMobiInterstitial, map);
            AdLogger.a(apPlacementId, Thread.currentThread(), "InMobiAdapter rewardVideoAd onRewardsUnlocked");
            // Passed on without a loading check, with AdNetwork.INMOBI.b() and true, so it still
            // arrives when a dismiss or destroy ran first.
            if (rewardVideoListener != null) rewardVideoListener.a(AdNetwork.INMOBI.b(), true);
        }

        @Override
        public void onAdClicked(InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {
            super.onAdClicked(inMobiInterstitial, map);
            AdLogger.a(apPlacementId, Thread.currentThread(), "InMobiAdapter rewardVideoAd onAdClicked");
            if (rewardVideoListener != null) rewardVideoListener.onClickAd();
        }

        @Override
        public void onAdImpression(InMobiInterstitial inMobiInterstitial) {
            super.onAdImpression(inMobiInterstitial);

        }

        @Override
        public void onAdLoadFailed(InMobiInterstitial inMobiInterstitial, InMobiAdRequestStatus status) {
            super.onAdLoadFailed(inMobiInterstitial, status);
            AdLogger.a(apPlacementId, Thread.currentThread(), "InMobiAdapter rewardVideoAd onAdLoadFailed : " + status.getMessage());
            // The timer is cancelled on failure too, so a failed load is not reported again later
            // as a timeout.
            cancelVideoTimeout(true);
            if (rewardVideoLoading && rewardVideoListener != null)
                rewardVideoListener.a(rewardVideoIndex, status.getMessage());
        }

        @Override
        public void onAdLoadSucceeded(InMobiInterstitial inMobiInterstitial, AdMetaInfo info) {
            super.onAdLoadSucceeded(inMobiInterstitial, info);
            AdLogger.a(apPlacementId, Thread.currentThread(), "InMobiAdapter rewardVideoAd onAdLoadSucceeded");
            cancelVideoTimeout(true);
            if (rewardVideoLoading && rewardVideoListener != null) rewardVideoListener.b(rewardVideoIndex);
        }
    };

    /**
     * The boolean picks the timer: true for reward video, false for interstitial video. Both share
     * timeoutHandler, and removeCallbacks drops only posts of the runnable given to it.
     */
    private void cancelVideoTimeout(boolean isRewarded) {
        try {
            if (isRewarded) {
                rewardVideoTimerActive = false;
                if (timeoutHandler != null) {
                    timeoutHandler.removeCallbacks(rewardVideoTimeoutTask);
                }
            } else {
                interstitialVideoTimerActive = false;
                if (timeoutHandler != null) {
                    timeoutHandler.removeCallbacks(interstitialVideoTimeoutTask);
                }
            }
        } catch (Throwable e) {

        }

    }

    /**
     * Finds the binder's views inside the native container, fills them from the loaded InMobi
     * native, then registers them for tracking. An id of 0 leaves that view null, and every step
     * below skips it. The casts assume each id names a widget of the matching type; otherwise
     * ClassCastException reaches the catch block in onAdLoadSucceeded.
     */
    private void bindNativeAd(final InMobiNative inMobiNativeAd, final AdPopcornSSPNativeAd nativeAd) {
        ImageView iconView = null;
        TextView titleView = null;
        TextView descriptionView = null;
        Button ctaView = null;
        TextView sponsoredView = null;
        RatingBar ratingBar = null;
        FrameLayout mediaView = null;
        FrameLayout adChoicesView = null;

        if (nativeAd.getInMobiViewBinder().iconViewId != 0) {
            iconView = (ImageView) nativeAd.findViewById(nativeAd.getInMobiViewBinder().iconViewId);
        }
        if (nativeAd.getInMobiViewBinder().titleViewId != 0) {
            titleView = (TextView) nativeAd.findViewById(nativeAd.getInMobiViewBinder().titleViewId);
        }
        if (nativeAd.getInMobiViewBinder().descriptionViewId != 0) {
            descriptionView = (TextView) nativeAd.findViewById(nativeAd.getInMobiViewBinder().descriptionViewId);
        }
        if (nativeAd.getInMobiViewBinder().ctaViewId != 0) {
            ctaView = (Button) nativeAd.findViewById(nativeAd.getInMobiViewBinder().ctaViewId);
        }
        if (nativeAd.getInMobiViewBinder().sponsoredViewId != 0) {
            sponsoredView = (TextView) nativeAd.findViewById(nativeAd.getInMobiViewBinder().sponsoredViewId);
        }
        if (nativeAd.getInMobiViewBinder().ratingBarViewId != 0) {
            ratingBar = (RatingBar) nativeAd.findViewById(nativeAd.getInMobiViewBinder().ratingBarViewId);
        }
        if (nativeAd.getInMobiViewBinder().mediaContainerViewId != 0) {
            mediaView = (FrameLayout) nativeAd.findViewById(nativeAd.getInMobiViewBinder().mediaContainerViewId);
        }
        if (nativeAd.getInMobiViewBinder().adChoiceViewId != 0) {
            adChoicesView = (FrameLayout) nativeAd.findViewById(nativeAd.getInMobiViewBinder().adChoiceViewId);
        }

        // MANUAL TEXT POPULATION
        if (titleView != null) titleView.setText(inMobiNativeAd.getAdTitle());
        if (descriptionView != null) descriptionView.setText(inMobiNativeAd.getAdDescription());
        if (ctaView != null) ctaView.setText(inMobiNativeAd.getCtaText());
        if (sponsoredView != null) sponsoredView.setText(inMobiNativeAd.getAdvertiserName());

        // MANUAL ICON POPULATION
        if (iconView != null && inMobiNativeAd.getAdIcon() != null) {
            // The icon is fetched at the view's current size, which is 0 by 0 if layout has not
            // run yet. The callback looks the ImageView up again by id instead of capturing
            // iconView.
            ImageLoader.a(context,inMobiNativeAd.getAdIcon().getUrl(), iconView, iconView.getWidth(), iconView.getHeight(), new ImageLoader.ImageLoadCallback() {
                @Override
                public void a(Bitmap bitmap) {
                    if (bitmap != null) {
                        ((ImageView) nativeAd.findViewById(nativeAd.getInMobiViewBinder().iconViewId)).setImageBitmap(bitmap);
                    }
                }
            });
        }

        if (mediaView != null) {
            // [중요] 안전을 위해 이전 뷰가 남아있다면 제거
            mediaView.removeAllViews();

            // SDK가 로드한 MediaView 가져오기
            if (inMobiNativeAd.getMediaView() != null) {
                // 이미 다른 부모에 붙어있다면 제거
                ViewGroup oldParent = (ViewGroup) inMobiNativeAd.getMediaView().getParent();
                // The whole old parent is emptied, because addView below needs the media view to
                // be detached from any parent.
                if (oldParent != null) {
                    oldParent.removeAllViews();
                }

                mediaView.addView(inMobiNativeAd.getMediaView());
            }
        }

        if (ratingBar != null) {

            float rating = inMobiNativeAd.getAdRating();
            // A rating above 0 is shown; for example, 4.5 sets the bar to 4.5. A rating of 0 or
            // less hides it with GONE, so the bar also gives up its layout space.
            if (rating > 0) {
                ratingBar.setRating(rating);
                ratingBar.setVisibility(View.VISIBLE);
            } else {
                ratingBar.setVisibility(View.GONE);
            }
        }

        if (adChoicesView != null) {
            adChoicesView.removeAllViews();

            // The AdChoices icon is detached from any previous parent in the same way as the media
            // view before being added here.
            if (inMobiNativeAd.getAdChoiceIcon() != null) {
                ViewGroup parent = (ViewGroup) inMobiNativeAd.getAdChoiceIcon().getParent();
                if (parent != null) {
                    parent.removeAllViews();
                }
                adChoicesView.addView(inMobiNativeAd.getAdChoiceIcon());
            }

        }

        // 트래킹 등록
        inMobiNativeAd.registerViewForTracking(new InMobiNativeViewData.Builder(nativeAd)
                .setIconView(iconView)
                .setTitleView(titleView)
                .setDescriptionView(descriptionView)
                .setCTAView(ctaView)
                .setRatingView(ratingBar)
                .setExtraViews(Arrays.asList(sponsoredView))
                .build());
    }

    /**
     * Native clicks and impressions are passed on without an index, and load results are reported
     * with nativeIndex. On success, binding into pendingNativeAd happens first, so the host hears
     * of success only after binding finished; a binding error becomes a failure with code 1
     * instead.
     */
    NativeAdEventListener nativeEventListener = new NativeAdEventListener() {
        @Override
        public void onAdClicked(InMobiNative inMobiNativeAd) {
            super.onAdClicked(inMobiNativeAd);
            AdLogger.a(apPlacementId, Thread.currentThread(), "InMobiAdapter nativeAd onAdClicked");
            if(nativeListener != null){
                nativeListener.onClicked();
            }
        }

        @Override
        public void onAdImpression(InMobiNative inMobiNativeAd) {
            super.onAdImpression(inMobiNativeAd);
            AdLogger.a(apPlacementId, Thread.currentThread(), "InMobiAdapter nativeAd onAdImpression");
            if(nativeListener != null){
                nativeListener.onImpression();
            }
        }

        @Override
        public void onAdLoadFailed(InMobiNative inMobiNativeAd, InMobiAdRequestStatus status) {
            super.onAdLoadFailed(inMobiNativeAd, status);
            AdLogger.a(apPlacementId, Thread.currentThread(), "InMobiAdapter nativeAd onAdLoadFailed : " + status.getMessage());
            if(nativeListener != null){
                nativeListener.a(nativeIndex, 2,status.getMessage());
            }
        }

        @Override
        public void onAdLoadSucceeded(InMobiNative inMobiNativeAd, AdMetaInfo info) {
            super.onAdLoadSucceeded(inMobiNativeAd, info);
            AdLogger.a(apPlacementId, Thread.currentThread(), "InMobiAdapter nativeAd onAdLoadSucceeded");
            try {
                bindNativeAd(inMobiNativeAd, pendingNativeAd);
                if(nativeListener != null){
                    nativeListener.a(nativeIndex);
                }
            } catch (Throwable e) {
                AdLogger.a(Thread.currentThread(), e);
                if(nativeListener != null){
                    nativeListener.a(nativeIndex, 1,e.getMessage());
                }
            }
        }
    };

    /**
     * Interstitial video counterpart of the reward listener, without a reward callback. It cancels
     * with cancelVideoTimeout(false) and gates on interstitialVideoLoading.
     */
    InterstitialAdEventListener interstitialVideoEventListener = new InterstitialAdEventListener() {
        @Override
        public void onAdDismissed(InMobiInterstitial inMobiInterstitial) {
            super.onAdDismissed(inMobiInterstitial);
            AdLogger.a(apPlacementId, Thread.currentThread(), "InMobiAdapter interstitialVideo onAdDismissed");
            if (interstitialVideoListener != null) interstitialVideoListener.a();
            // Cleared after the dismiss is reported, so later display outcomes and not-ready shows
            // are dropped until a new load.
            interstitialVideoLoading = false;
        }

        @Override
        public void onAdDisplayFailed(InMobiInterstitial inMobiInterstitial) {
            super.onAdDisplayFailed(inMobiInterstitial);
            AdLogger.a(apPlacementId, Thread.currentThread(), "InMobiAdapter interstitialVideo onAdDisplayFailed");
            if (interstitialVideoLoading && interstitialVideoListener != null) interstitialVideoListener.c(interstitialVideoIndex);
        }

        @Override
        public void onAdDisplayed(InMobiInterstitial inMobiInterstitial, AdMetaInfo info) {
            super.onAdDisplayed(inMobiInterstitial, info);
            AdLogger.a(apPlacementId, Thread.currentThread(), "InMobiAdapter interstitialVideo onAdDisplayed");
            if (interstitialVideoLoading && interstitialVideoListener != null)  interstitialVideoListener.a(interstitialVideoIndex);
        }

        @Override
        public void onAdClicked(InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {
            super.onAdClicked(inMobiInterstitial, map);
            AdLogger.a(apPlacementId, Thread.currentThread(), "InMobiAdapter interstitialVideo onAdClicked");
            if (interstitialVideoListener != null) interstitialVideoListener.onClickAd();
        }

        @Override
        public void onAdImpression(InMobiInterstitial inMobiInterstitial) {
            super.onAdImpression(inMobiInterstitial);
            AdLogger.a(apPlacementId, Thread.currentThread(), "InMobiAdapter interstitialVideo onAdImpression");
        }

        @Override
        public void onAdLoadFailed(InMobiInterstitial inMobiInterstitial, InMobiAdRequestStatus status) {
            super.onAdLoadFailed(inMobiInterstitial, status);
            AdLogger.a(apPlacementId, Thread.currentThread(), "InMobiAdapter interstitialVideo onAdLoadFailed : " + status.getMessage());
            // The timer is removed before the failure is reported, so the host gets no extra "time
            // out" for this load.
            cancelVideoTimeout(false);
            if (interstitialVideoLoading && interstitialVideoListener != null)
                interstitialVideoListener.a(interstitialVideoIndex, status.getMessage());
        }

        @Override
        public void onAdLoadSucceeded(InMobiInterstitial inMobiInterstitial, AdMetaInfo info) {
            super.onAdLoadSucceeded(inMobiInterstitial, info);
            AdLogger.a(apPlacementId, Thread.currentThread(), "InMobiAdapter interstitialVideo onAdLoadSucceeded");
            cancelVideoTimeout(false);
            if (interstitialVideoLoading && interstitialVideoListener != null) interstitialVideoListener.b(interstitialVideoIndex);
        }


    };

    /**
     * Video mix callbacks follow the reward pattern, but stop the timer through
     * removeVideoMixTimeoutHandler and gate on videoMixLoading. Rewards and clicks reach
     * videoMixListener without that check.
     */
    InterstitialAdEventListener videoMixEventListener = new InterstitialAdEventListener()
    {
        @Override
        public void onAdDismissed(InMobiInterstitial inMobiInterstitial) {
            super.onAdDismissed(inMobiInterstitial);
            AdLogger.a(apPlacementId, Thread.currentThread(), "InMobiAdapter videoMix onAdDismissed");
            if (videoMixListener != null) videoMixListener.a();
            // Cleared after the dismiss is reported, so display and load outcomes that arrive
            // later are not passed on.
            videoMixLoading = false;
        }

        @Override
        public void onAdDisplayFailed(InMobiInterstitial inMobiInterstitial) {
            super.onAdDisplayFailed(inMobiInterstitial);
            AdLogger.a(apPlacementId, Thread.currentThread(), "InMobiAdapter videoMix onAdDisplayFailed");
            if (videoMixLoading && videoMixListener != null) videoMixListener.c(videoMixIndex);
        }

        @Override
        public void onAdDisplayed(InMobiInterstitial inMobiInterstitial, AdMetaInfo info) {
            super.onAdDisplayed(inMobiInterstitial, info);
            AdLogger.a(apPlacementId, Thread.currentThread(), "InMobiAdapter videoMix onAdDisplayed");
            if (videoMixLoading && videoMixListener != null) videoMixListener.a(videoMixIndex);
        }

        @Override
        public void onRewardsUnlocked(InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {
            super.onRewardsUnlocked(inMobiInterstitial, map);
            AdLogger.a(apPlacementId, Thread.currentThread(), "InMobiAdapter videoMix onRewardsUnlocked");
            if (videoMixListener != null) videoMixListener.a(AdNetwork.INMOBI.b(), true);
        }

        @Override
        public void onAdClicked(InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {
            super.onAdClicked(inMobiInterstitial, map);
            AdLogger.a(apPlacementId, Thread.currentThread(), "InMobiAdapter videoMix onAdClicked");
            if (videoMixListener != null) videoMixListener.onClickAd();
        }

        @Override
        public void onAdImpression(InMobiInterstitial inMobiInterstitial) {
            super.onAdImpression(inMobiInterstitial);

        }

        @Override
        public void onAdLoadFailed(InMobiInterstitial inMobiInterstitial, InMobiAdRequestStatus status) {
            super.onAdLoadFailed(inMobiInterstitial, status);
            AdLogger.a(apPlacementId, Thread.currentThread(), "InMobiAdapter videoMix onAdLoadFailed : " + status.getMessage());
            removeVideoMixTimeoutHandler();
            if (videoMixLoading && videoMixListener != null)
                videoMixListener.a(videoMixIndex, status.getMessage());
        }

        @Override
        public void onAdLoadSucceeded(InMobiInterstitial inMobiInterstitial, AdMetaInfo info) {
            super.onAdLoadSucceeded(inMobiInterstitial, info);
            AdLogger.a(apPlacementId, Thread.currentThread(), "InMobiAdapter videoMix onAdLoadSucceeded");
            // The timer is removed before the success is reported, so a pending timeout cannot
            // report a failure after it.
            removeVideoMixTimeoutHandler();
            if (videoMixLoading && videoMixListener != null) videoMixListener.b(videoMixIndex);
        }
    };

    /**
     * Like the other formats, the video mix timeout is posted only for a timeout value above 0.
     */
    @Override
    public void loadAd(Context context, AdPopcornSSPVideoMixAd videoMixAd, AdNetworkInfo management, boolean isTestMode, int index, int campaignType) {
        try{
            AdLogger.a(apPlacementId, Thread.currentThread(), "InMobiAdapter videoMix loadAd : " + campaignType);
            videoMixLoading = true;
            videoMixTimerActive = true;
            videoMixIndex = index;
            if (timeoutHandler == null) {
                timeoutHandler = new Handler();
            }
            // The runnable is created even when no timeout is posted, so
            // removeVideoMixTimeoutHandler has a non-null runnable to remove after the first load.
            if (videoMixTimeoutTask == null) {
                videoMixTimeoutTask = new Runnable() {
                    @Override
                    public void run() {
                        if (videoMixTimerActive) {
                            AdLogger.b(apPlacementId, Thread.currentThread(), String.format("Time out in : %s",getNetworkName()));
                            if (videoMixLoading && videoMixListener != null) videoMixListener.a(videoMixIndex, "time out");
                        }
                    }
                };
            }
            if (videoMixAd.getNetworkScheduleTimeout() > 0) {
                timeoutHandler.postDelayed(videoMixTimeoutTask, videoMixAd.getNetworkScheduleTimeout());
            }
            // Only campaign types 2, 4 and 6 are requested from InMobi. Any other value stops the
            // timer and reports the unsupported type to the host at once, before any id is read.
            if (!(campaignType == 2 || campaignType == 6 || campaignType == 4)) {
                AdLogger.a(apPlacementId, Thread.currentThread(), "InMobiAdapter does not support videoMix campaign type");
                removeVideoMixTimeoutHandler();
                if (videoMixLoading && videoMixListener != null) videoMixListener.a(videoMixIndex, "does not support videoeMix campaign type");
            }else{
                AdLogger.c(apPlacementId, Thread.currentThread(), "InMobiAdapter videoMix load");
                accountId = management.e().a().get(index).a("InMobiAccountId");
                videoMixPlacementId = management.e().a().get(index).a("InMobiPlacementId");
                if(InMobiSdk.isSDKInitialized()){
                    AdLogger.a(apPlacementId, Thread.currentThread(), "InMobiAdapter videoMix already initialized && load ad");
                    // Bound to videoMixEventListener, so load and display outcomes use
                    // videoMixIndex and the videoMixLoading gate.
                    videoMixInterstitial = new InMobiInterstitial(context, Long.parseLong(videoMixPlacementId), videoMixEventListener);
                    videoMixInterstitial.load();
                }else{
                    AdLogger.a(apPlacementId, Thread.currentThread(), "InMobiAdapter videoMix initialize");
                    InMobiSdk.init(context, accountId, null, new SdkInitializationListener() {
                        @Override
                        public void onInitializationComplete(Error error) {
                            if (error != null) {
                                AdLogger.a(apPlacementId, Thread.currentThread(), "InMobiAdapter videoMix Init failed -" + error.getMessage());
                                removeVideoMixTimeoutHandler();
                                if(videoMixLoading && videoMixListener != null)videoMixListener.a(videoMixIndex, error.getMessage());
                            } else {
                                AdLogger.a(apPlacementId, Thread.currentThread(), "InMobiAdapter videoMix Init Successful");
                                videoMixInterstitial = new InMobiInterstitial(context, Long.parseLong(videoMixPlacementId), videoMixEventListener);
                                videoMixInterstitial.load();
                            }
                        }
                    });
                }
            }
        }catch (Throwable e){
            AdLogger.a(apPlacementId, Thread.currentThread(), "InMobiAdapter videoMix exception");
            // Any throw stops the timer before the failure is reported, so a later timeout does
            // not report again.
            removeVideoMixTimeoutHandler();
            if(videoMixLoading && videoMixListener != null)videoMixListener.a(index, e.getMessage());
        }
    }

    @Override
    public void showAd(Context context, AdNetworkInfo management, boolean isTestMode, int index, int campaignType) {
        try{
            videoMixIndex = index;
            AdLogger.a(apPlacementId, Thread.currentThread(), "InMobiAdapter videoMix showAd : " + campaignType);
            // Repeats loadAd's campaign-type check. An unsupported type, a missing object or one
            // that is not ready each report through c with the index, and no loading check applies
            // here.
            if (!(campaignType == 2 || campaignType == 6 || campaignType == 4)) {
                AdLogger.a(apPlacementId, Thread.currentThread(), "InMobiAdapter does not support videoMix campaign type");
                if (videoMixListener != null) videoMixListener.c(index);
            }else{
                if (videoMixInterstitial != null && videoMixInterstitial.isReady()) {
                    videoMixInterstitial.show();
                } else {
                    if (videoMixListener != null) videoMixListener.c(videoMixIndex);
                }
            }
        }catch (Throwable e){
            AdLogger.a(apPlacementId, Thread.currentThread(), "InMobiAdapter videoMix exception");
            if (videoMixListener != null) videoMixListener.c(index);
        }
    }

    /**
     * Called from destroyAd, both load results, the unsupported-type branch and the failure paths.
     * Clearing the flag first makes a run that is already queued do nothing.
     */
    public void removeVideoMixTimeoutHandler() {
        try {
            videoMixTimerActive = false;
            if (timeoutHandler != null) timeoutHandler.removeCallbacks(videoMixTimeoutTask);
        } catch (Throwable e) {

        }
    }
}
