/* Stand-in for the ad SDK's core (not to be had here): the settings handed to an adapter's initialization. */
package com.igaworks.ssp;

import java.util.HashMap;
import java.util.Map;

public class MediationAdapterConfig {
    private final Map<String, String> values;

    public MediationAdapterConfig(Map<String, String> values) {
        this.values = new HashMap<>(values);
    }

    /** The value set under key, or null. */
    public String a(String key) {
        return values.get(key);
    }
}
