/* Stand-in for the ad SDK's core (not to be had here): a custom ad whose data the page renders itself; no network. */
package com.igaworks.ssp.part.custom;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.igaworks.ssp.CustomAdType;
import com.igaworks.ssp.SSPErrorCode;
import com.igaworks.ssp.part.custom.listener.ICustomAdListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Loads on the main looper without a server: a null or empty placement id fails, else the listener
 * gets JSON holding only the placement id and ad type, plus one impression and one click tracker.
 */
public class AdPopcornSSPCustomAd {
    private final Context context;
    private String placementId;
    private CustomAdType adType = CustomAdType.NATIVE_AD;
    private ICustomAdListener listener;
    private List<String> impTrackers;
    private List<String> clickTrackers;

    public AdPopcornSSPCustomAd(Context context) {
        this.context = context;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public void setAdType(CustomAdType adType) {
        this.adType = adType;
    }

    public void setCustomAdEventCallbackListener(ICustomAdListener listener) {
        this.listener = listener;
    }

    public List<String> getImpTrackersList() {
        return impTrackers;
    }

    public List<String> getClickTrackersList() {
        return clickTrackers;
    }

    public void loadAd() {
        final String id = placementId;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) return;
            if (id == null || id.isEmpty()) {
                listener.OnCustomAdReceiveFailed(id, new SSPErrorCode(SSPErrorCode.INVALID_PLACEMENT_ID));
                return;
            }
            String adData = "{\"placementId\":" + JSONObject.quote(id) + ",\"adType\":\"" + adType.name() + "\"}";
            impTrackers = new ArrayList<>();
            impTrackers.add("apssp-standin://imp/" + id);
            clickTrackers = new ArrayList<>();
            clickTrackers.add("apssp-standin://click/" + id);
            listener.OnCustomAdReceiveSuccess(id, adData);
        });
    }
}
