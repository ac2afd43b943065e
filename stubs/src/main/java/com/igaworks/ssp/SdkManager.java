/* Stand-in for the ad SDK's core (not to be had here): builds the SDK's parameters from the app and the device. */
package com.igaworks.ssp;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.igaworks.ssp.common.AdPopcornSSPUpdateLog;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkManager {
    private static SdkManager instance;
    private final ParameterFactory parameterFactory = new ParameterFactory();

    public static synchronized SdkManager getInstance() {
        if (instance == null) {
            instance = new SdkManager();
        }
        return instance;
    }

    public ParameterFactory getParameterFactory() {
        return parameterFactory;
    }

    public static class ParameterFactory {
        public JSONObject create(Context context, String appKey, String placementId)
                throws JSONException, PackageManager.NameNotFoundException {
            String appId = context.getPackageName();
            return new JSONObject()
                .put("app_key", appKey)
                .put("placement_id", placementId)
                .put("app_id", appId)
                .put("app_version", context.getPackageManager().getPackageInfo(appId, 0).versionName)
                .put("sdk_version", AdPopcornSSPUpdateLog.SDK_VERSION_NUM)
                .put("os_version", Build.VERSION.RELEASE)
                .put("device_model", Build.MODEL);
        }
    }
}
