/* Stand-in for the ad SDK's core (not to be had here): told how a custom ad's load ended. */
package com.igaworks.ssp.part.custom.listener;

import com.igaworks.ssp.SSPErrorCode;

public interface ICustomAdListener {
    void OnCustomAdReceiveFailed(String placementId, SSPErrorCode errorCode);

    void OnCustomAdReceiveSuccess(String placementId, String adData);
}
