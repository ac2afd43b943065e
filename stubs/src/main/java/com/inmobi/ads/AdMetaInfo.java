/* Stand-in for the InMobi SDK (an ad service, not to be had here; no network): facts about a loaded or shown ad. */
package com.inmobi.ads;

public class AdMetaInfo {
}
