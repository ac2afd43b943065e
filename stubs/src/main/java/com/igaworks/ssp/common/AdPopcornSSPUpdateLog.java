/* Stand-in for the ad SDK's core (not to be had here): the SDK's version. */
package com.igaworks.ssp.common;

public class AdPopcornSSPUpdateLog {
    public static final String SDK_VERSION_NUM = "1.0.0";
}
