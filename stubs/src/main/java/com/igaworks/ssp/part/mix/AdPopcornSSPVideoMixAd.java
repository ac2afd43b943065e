/* Stand-in for the ad SDK's core (not to be had here): an ad unit of the ad service. */
package com.igaworks.ssp.part.mix;

import android.content.Context;

public class AdPopcornSSPVideoMixAd {
    private final Context context;
    /** The ad SDK's server setting: how long the mediation waits for one network, in ms. */
    private int networkScheduleTimeout = 10000;

    public AdPopcornSSPVideoMixAd(Context context) {
        this.context = context;
    }

    public int getNetworkScheduleTimeout() {
        return networkScheduleTimeout;
    }

    public void setNetworkScheduleTimeout(int networkScheduleTimeout) {
        this.networkScheduleTimeout = networkScheduleTimeout;
    }
}
