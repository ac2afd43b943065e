/* Stand-in for the ad SDK's core (not to be had here): an ad unit's fill result. */
package com.igaworks.ssp;

public enum FillStatus {
    FILL, NO_FILL, NO_AD, ERROR
}
