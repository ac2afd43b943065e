/* Stand-in for the maio SDK (an ad service, not to be had here; no network): what an ad load asks for. */
package jp.maio.sdk.android.v2.request;

public class MaioRequest {
    private final String zoneId;
    private final boolean testMode;
    private final String bidData;

    public MaioRequest(String zoneId, boolean testMode, String bidData) {
        this.zoneId = zoneId;
        this.testMode = testMode;
        this.bidData = bidData;
    }

    public String getZoneId() {
        return zoneId;
    }
}
