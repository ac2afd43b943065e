/* Stand-in for the ad SDK's core (not to be had here): holds what mediation records for the ad inspector. */
package com.igaworks.ssp;

import java.util.ArrayList;
import java.util.List;

public class SspManager {
    private static final SspManager INSTANCE = new SspManager();

    private final List<AdUnitEntry> adUnitEntries = new ArrayList<>();
    private final List<AdapterEntry> adapterEntries = new ArrayList<>();

    public static SspManager getInstance() {
        return INSTANCE;
    }

    public synchronized void addAdUnitEntry(AdUnitEntry entry) {
        adUnitEntries.add(entry);
    }

    /** An adapter that reports again replaces its earlier entry. */
    public synchronized void addAdapterEntry(AdapterEntry entry) {
        for (int i = 0; i < adapterEntries.size(); i++) {
            if (adapterEntries.get(i).getName().equals(entry.getName())) {
                adapterEntries.set(i, entry);
                return;
            }
        }
        adapterEntries.add(entry);
    }

    public synchronized List<AdUnitEntry> getAdUnitEntries() {
        return new ArrayList<>(adUnitEntries);
    }

    public synchronized List<AdapterEntry> getAdapterEntries() {
        return new ArrayList<>(adapterEntries);
    }

    public synchronized int getAdUnitEntryCount() {
        return adUnitEntries.size();
    }

    public synchronized void clearAdUnitEntries() {
        adUnitEntries.clear();
    }
}
