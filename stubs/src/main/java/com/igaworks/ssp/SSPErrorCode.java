/* Stand-in for the ad SDK's core (not to be had here): the error code an ad unit answers with. */
package com.igaworks.ssp;

public class SSPErrorCode {
    /** The stand-in's code for a request without a placement id. */
    public static final int INVALID_PLACEMENT_ID = 1000;
    /** The stand-in's code for showing an ad that is not loaded. */
    public static final int NOT_LOADED = 1001;

    private final int errorCode;

    public SSPErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
