/* Stand-in for the maio SDK (an ad service, not to be had here; no network): the SDK's version. */
package jp.maio.sdk.android.v2;

public class Version {
    public static final Companion Companion = new Companion();

    private static final Version INSTANCE = new Version();

    public static class Companion {
        public Version getInstance() {
            return INSTANCE;
        }
    }

    @Override
    public String toString() {
        return "2.0.0-standin";
    }
}
