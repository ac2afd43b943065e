/* Stand-in for the ad SDK's core (not to be had here): the page's request to open a URL in a browser. */
package com.igaworks.ssp;

public class WebBrowserParam {
    private final String url;

    public WebBrowserParam(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
