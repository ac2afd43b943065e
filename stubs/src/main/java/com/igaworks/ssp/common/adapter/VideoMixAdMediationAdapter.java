/* Stand-in for the ad SDK's core (not to be had here): the contract of an adapter that serves video mix ads. */
package com.igaworks.ssp.common.adapter;

import android.content.Context;

import com.igaworks.ssp.AdNetworkInfo;
import com.igaworks.ssp.MediationAdapterEventListener;
import com.igaworks.ssp.part.mix.AdPopcornSSPVideoMixAd;

public interface VideoMixAdMediationAdapter {
    void destroyAd();
    void loadAd(Context context, AdPopcornSSPVideoMixAd videoMixAd, AdNetworkInfo management, boolean isTestMode, int index, int campaignType);
    void pauseAd();
    void resumeAd();
    void setMediationAdapterEventListener(MediationAdapterEventListener mediationAdapterEventListener);
    void showAd(Context context, AdNetworkInfo management, boolean isTestMode, int index, int campaignType);
}
