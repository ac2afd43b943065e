/* Stand-in for the ad SDK's core (not to be had here): a modal ad unit. */
package com.igaworks.ssp.part.modalad;

public class AdPopcornSSPModalAd {
}
