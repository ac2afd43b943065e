/* Stand-in for the ad SDK's core (not to be had here): the same logger as AdLogger, under its other name. */
package com.igaworks.ssp;

public class SdkLogger extends AdLogger {}
