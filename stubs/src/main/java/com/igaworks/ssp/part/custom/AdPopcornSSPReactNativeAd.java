/* Stand-in for the ad SDK's core (not to be had here): a React Native ad unit. */
package com.igaworks.ssp.part.custom;

public class AdPopcornSSPReactNativeAd {
}
