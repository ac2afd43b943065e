/* Stand-in for the ad SDK's core (not to be had here): one ad unit's request as the inspector lists it. */
package com.igaworks.ssp;

import java.util.List;

public class AdUnitEntry {
    private final String time;
    private final String title;
    private final String mediationName;
    private final String networkName;
    private final FillStatus fillStatus;
    private final List<RequestLogEntry> requestLogs;
    private boolean expanded;

    public AdUnitEntry(String time, String title, String mediationName, String networkName,
                       FillStatus fillStatus, List<RequestLogEntry> requestLogs) {
        this.time = time;
        this.title = title;
        this.mediationName = mediationName;
        this.networkName = networkName;
        this.fillStatus = fillStatus;
        this.requestLogs = requestLogs;
    }

    public String getTime() {
        return time;
    }

    public String getTitle() {
        return title;
    }

    public String getMediationName() {
        return mediationName;
    }

    public String getNetworkName() {
        return networkName;
    }

    public FillStatus getFillStatus() {
        return fillStatus;
    }

    public List<RequestLogEntry> getRequestLogs() {
        return requestLogs;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }
}
