/* Stand-in for the InMobi SDK (an ad service, not to be had here; no network): told when the SDK's set-up has finished. */
package com.inmobi.sdk;

public interface SdkInitializationListener {
    /** error is null when the set-up succeeded. */
    void onInitializationComplete(Error error);
}
