/* Stand-in for the ad SDK's core (not to be had here): a WebView holding only the context it is given. */
package com.igaworks.ssp.part;

import android.content.Context;
import android.webkit.WebView;

public class NonLeakingWebView extends WebView {
    public NonLeakingWebView(Context context) {
        super(context);
    }
}
