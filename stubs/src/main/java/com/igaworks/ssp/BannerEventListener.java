/* Stand-in for the ad SDK's core (not to be had here): what a banner adapter reports to the mediation. */
package com.igaworks.ssp;

public interface BannerEventListener {
    /** The banner was clicked. */
    void a();

    /** The banner at waterfall index loaded. */
    void a(int index);

    /** The banner at waterfall index failed to load. */
    void a(int index, String message);
}
