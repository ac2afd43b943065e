/* Stand-in for the ad SDK's core (not to be had here): told when an initialization has finished. */
package com.igaworks.ssp;

public interface SdkInitListener {
    void onInitializationFinished();
}
