/* Stand-in for the ad SDK's core (not to be had here): one row of an ad unit's request log. */
package com.igaworks.ssp;

public class RequestLogEntry {
    private final String status;
    private final String name;
    private final String label;
    private final String detail;

    public RequestLogEntry(String status, String name, String label, String detail) {
        this.status = status;
        this.name = name;
        this.label = label;
        this.detail = detail;
    }

    public String getStatus() {
        return status;
    }

    public String getName() {
        return name;
    }

    public String getLabel() {
        return label;
    }

    public String getDetail() {
        return detail;
    }
}
