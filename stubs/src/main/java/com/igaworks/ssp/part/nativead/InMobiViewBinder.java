/* Stand-in for the ad SDK's core (not to be had here): the ids of a native layout's views for an InMobi ad; 0 = none. */
package com.igaworks.ssp.part.nativead;

public class InMobiViewBinder {
    public int iconViewId;
    public int titleViewId;
    public int descriptionViewId;
    public int ctaViewId;
    public int sponsoredViewId;
    public int ratingBarViewId;
    public int mediaContainerViewId;
    public int adChoiceViewId;
}
