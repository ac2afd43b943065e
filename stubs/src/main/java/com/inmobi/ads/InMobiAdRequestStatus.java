/* Stand-in for the InMobi SDK (an ad service, not to be had here; no network): why an ad request failed. */
package com.inmobi.ads;

public class InMobiAdRequestStatus {
    private final String message;

    public InMobiAdRequestStatus(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
