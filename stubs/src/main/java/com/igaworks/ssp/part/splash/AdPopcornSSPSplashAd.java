/* Stand-in for the ad SDK's core (not to be had here): a splash ad unit. */
package com.igaworks.ssp.part.splash;

public class AdPopcornSSPSplashAd {
}
