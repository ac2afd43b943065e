/* Stand-in for the ad SDK's core (not to be had here): the host app's receiver of the bridge's events. */
package com.igaworks.ssp.part.hybrid;

public interface HybridEventCallbackListener {
    void OnNativeEvent(String message);
}
