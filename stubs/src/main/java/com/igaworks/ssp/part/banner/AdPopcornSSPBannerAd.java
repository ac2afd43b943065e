/* Stand-in for the ad SDK's core (not to be had here): a banner ad unit, the view a network's banner is put in. */
package com.igaworks.ssp.part.banner;

import android.content.Context;
import android.widget.FrameLayout;

public class AdPopcornSSPBannerAd extends FrameLayout {
    /** The ad SDK's server setting: how long the mediation waits for one network, in ms. */
    private int networkScheduleTimeout = 10000;
    /** Whether the unit takes its background colour from the banner it shows. */
    private boolean autoBgColor = false;

    public AdPopcornSSPBannerAd(Context context) {
        super(context);
    }

    public int getNetworkScheduleTimeout() {
        return networkScheduleTimeout;
    }

    public void setNetworkScheduleTimeout(int networkScheduleTimeout) {
        this.networkScheduleTimeout = networkScheduleTimeout;
    }

    public boolean getAutoBgColor() {
        return autoBgColor;
    }
}
