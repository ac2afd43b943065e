/* Stand-in for the ad SDK's core (not to be had here): a mediation adapter's versions and init state. */
package com.igaworks.ssp;

public class AdapterEntry {
    public enum Status { READY, NOT_READY }

    private final String name;
    private final String sdkVersion;
    private final String adapterVersion;
    private final Status status;

    public AdapterEntry(String name, String sdkVersion, String adapterVersion, Status status) {
        this.name = name;
        this.sdkVersion = sdkVersion;
        this.adapterVersion = adapterVersion;
        this.status = status;
    }

    public String getName() {
        return name;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public String getAdapterVersion() {
        return adapterVersion;
    }

    public Status getStatus() {
        return status;
    }
}
