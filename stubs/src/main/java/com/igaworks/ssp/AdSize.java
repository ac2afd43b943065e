/* Stand-in for the ad SDK's core (not to be had here): the banner sizes an app asks for. */
package com.igaworks.ssp;

public enum AdSize {
    BANNER_320x50,
    BANNER_320x100
}
