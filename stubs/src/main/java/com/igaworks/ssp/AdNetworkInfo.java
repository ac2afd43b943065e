/* Stand-in for the ad SDK's core (not to be had here): an ad unit's network schedule (its waterfall). */
package com.igaworks.ssp;

import java.util.ArrayList;
import java.util.List;

public class AdNetworkInfo {
    private final Schedule schedule;

    public AdNetworkInfo(List<AdNetworkConfig> entries) {
        this.schedule = new Schedule(entries);
    }

    /** The network schedule. */
    public Schedule e() {
        return schedule;
    }

    public static class Schedule {
        private final List<AdNetworkConfig> entries;

        Schedule(List<AdNetworkConfig> entries) {
            this.entries = new ArrayList<>(entries);
        }

        /** The waterfall entries, in the mediation's order; an adapter reads the one at its index. */
        public List<AdNetworkConfig> a() {
            return entries;
        }
    }
}
