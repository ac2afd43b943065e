/* Stand-in for the ad SDK's core (not to be had here): what a native ad adapter reports to the mediation. */
package com.igaworks.ssp;

public interface NativeEventListener {
    /** The ad at waterfall index loaded and was bound into its views. */
    void a(int index);

    /** The ad at waterfall index failed with code. */
    void a(int index, int code, String message);

    void onClicked();

    void onImpression();
}
