/* Stand-in for the ad SDK's core (not to be had here): told when the ad id has been loaded. */
package com.igaworks.ssp;

public interface AdIdListener {
    void onAdIdLoaded();
}
