/* Stand-in for the ad SDK's core (not to be had here): one waterfall entry's settings (key to value). */
package com.igaworks.ssp;

import java.util.HashMap;
import java.util.Map;

public class AdNetworkConfig {
    private final Map<String, String> values;

    public AdNetworkConfig(Map<String, String> values) {
        this.values = new HashMap<>(values);
    }

    /** The value set under key, or null. */
    public String a(String key) {
        return values.get(key);
    }
}
