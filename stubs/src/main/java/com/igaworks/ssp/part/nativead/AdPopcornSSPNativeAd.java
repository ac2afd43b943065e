/* Stand-in for the ad SDK's core (not to be had here): a native ad unit, the app's layout a network's ad is bound into. */
package com.igaworks.ssp.part.nativead;

import android.content.Context;
import android.widget.FrameLayout;

public class AdPopcornSSPNativeAd extends FrameLayout {
    private InMobiViewBinder inMobiViewBinder;

    public AdPopcornSSPNativeAd(Context context) {
        super(context);
    }

    /** The ids of the views an InMobi ad is bound into; null when the app set none. */
    public InMobiViewBinder getInMobiViewBinder() {
        return inMobiViewBinder;
    }

    public void setInMobiViewBinder(InMobiViewBinder inMobiViewBinder) {
        this.inMobiViewBinder = inMobiViewBinder;
    }
}
