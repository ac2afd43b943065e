/* Stand-in for the ad SDK's core (not to be had here): the kinds of custom ad. */
package com.igaworks.ssp;

public enum CustomAdType {
    NATIVE_AD,
    BANNER_300x250
}
