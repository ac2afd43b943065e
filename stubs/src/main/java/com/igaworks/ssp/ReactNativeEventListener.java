/* Stand-in for the ad SDK's core (not to be had here): what a React Native ad adapter reports to the mediation. */
package com.igaworks.ssp;

public interface ReactNativeEventListener {
    /** The ad at waterfall index failed with code. */
    void a(int index, int code);
}
