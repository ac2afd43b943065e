/* Stand-in for the ad SDK's core (not to be had here): the contract its mediation drives every network adapter through. */
package com.igaworks.ssp.common.adapter;

import android.content.Context;

import com.igaworks.ssp.AdNetworkInfo;
import com.igaworks.ssp.AdSize;
import com.igaworks.ssp.BannerEventListener;
import com.igaworks.ssp.BiddingRequest;
import com.igaworks.ssp.InterstitialEventListener;
import com.igaworks.ssp.InterstitialVideoEventListener;
import com.igaworks.ssp.MediationAdapterConfig;
import com.igaworks.ssp.ModalAdMediationAdapterEventListener;
import com.igaworks.ssp.NativeEventListener;
import com.igaworks.ssp.ReactNativeEventListener;
import com.igaworks.ssp.RewardVideoEventListener;
import com.igaworks.ssp.SdkInitListener;
import com.igaworks.ssp.SplashEventListener;
import com.igaworks.ssp.part.banner.AdPopcornSSPBannerAd;
import com.igaworks.ssp.part.custom.AdPopcornSSPReactNativeAd;
import com.igaworks.ssp.part.interstitial.AdPopcornSSPInterstitialAd;
import com.igaworks.ssp.part.modalad.AdPopcornSSPModalAd;
import com.igaworks.ssp.part.nativead.AdPopcornSSPNativeAd;
import com.igaworks.ssp.part.splash.AdPopcornSSPSplashAd;
import com.igaworks.ssp.part.video.AdPopcornSSPInterstitialVideoAd;
import com.igaworks.ssp.part.video.AdPopcornSSPRewardVideoAd;

import java.util.HashMap;

public interface BaseMediationAdapter {
    String getBiddingToken(Context ctx);
    String getNetworkName();
    String getSDKVersion();
    void checkValidMediation();
    void destroyBannerAd();
    void destroyInterstitial();
    void destroyInterstitialVideoAd();
    void destroyModalAd();
    void destroyNativeAd();
    void destroyReactNativeAd();
    void destroyRewardVideoAd();
    void destroySplashAd();
    void getAsyncBiddingToken(Context ctx, BiddingRequest biddingRequest);
    void initializeSDK(Context context, MediationAdapterConfig config, SdkInitListener listener);
    void internalStopBannerAd();
    void loadInterstitial(Context context, AdPopcornSSPInterstitialAd amsInterstitial, AdNetworkInfo management, boolean isTestMode, int index);
    void loadInterstitialVideoAd(Context context, AdPopcornSSPInterstitialVideoAd interstitialVideoAd, AdNetworkInfo management, boolean isTestMode, int index);
    void loadModalAd(Context context, AdNetworkInfo management, int index, AdPopcornSSPModalAd modalAd);
    void loadNativeAd(Context context, AdNetworkInfo management, boolean isTestMode, int index, AdPopcornSSPNativeAd amsNative);
    void loadReactNativeAd(Context context, AdNetworkInfo management, boolean isTestMode, int index, AdPopcornSSPReactNativeAd amsReactNative);
    void loadRewardVideoAd(Context context, AdPopcornSSPRewardVideoAd rewardVideoAd, AdNetworkInfo management, boolean isTestMode, int index);
    void loadSplashAd(Context context, AdNetworkInfo management, int index, AdPopcornSSPSplashAd amsSplash);
    void onPauseBanner();
    void onResumeBanner();
    void pauseInterstitialVideoAd();
    void pauseRewardVideoAd();
    void resumeInterstitial();
    void resumeInterstitialVideoAd();
    void resumeRewardVideoAd();
    void setAPPlacementId(String placementId);
    void setBannerMediationAdapterEventListener(BannerEventListener listener);
    void setCustomExtras(HashMap<String, Object> customExtras);
    void setInterstitialMediationAdapterEventListener(InterstitialEventListener listener);
    void setInterstitialVideoMediationAdapterEventListener(InterstitialVideoEventListener listener);
    void setModalAdMediationAdapterEventListener(ModalAdMediationAdapterEventListener listener);
    void setNativeMediationAdapterEventListener(NativeEventListener listener);
    void setReactNativeMediationAdapterEventListener(ReactNativeEventListener listener);
    void setRewardVideoMediationAdapterEventListener(RewardVideoEventListener listener);
    void setSplashMediationAdapterEventListener(SplashEventListener listener);
    void showInterstitial(Context context, AdNetworkInfo management, boolean isTestMode, int index);
    void showInterstitialVideoAd(Context context, AdNetworkInfo management, boolean isTestMode, int index);
    void showModalAd(Context context, AdNetworkInfo management, int index, AdPopcornSSPModalAd modalAd);
    void showRewardVideoAd(Context context, AdNetworkInfo management, boolean isTestMode, int index);
    void startBannerAd(Context context, AdSize adSize, AdPopcornSSPBannerAd bannerAd, AdNetworkInfo management, boolean isTestMode, int index);
}
