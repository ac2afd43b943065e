/* Stand-in for the ad SDK's core (not to be had here): what a modal ad adapter reports to the mediation. */
package com.igaworks.ssp;

public interface ModalAdMediationAdapterEventListener {
    /** The ad at waterfall index failed to load. */
    void e(int index);
}
