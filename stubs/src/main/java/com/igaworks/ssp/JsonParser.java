/* Stand-in for the ad SDK's core (not to be had here): reads the JSON that web pages send. */
package com.igaworks.ssp;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonParser {
    public static WebBrowserParam parseWebBrowserParam(String json) throws JSONException {
        return new WebBrowserParam(new JSONObject(json).getString("url"));
    }
}
