/* Stand-in for the ad SDK's core (not to be had here): converts dp to pixels. */
package com.igaworks.ssp;

import android.content.Context;

public class UnitConverter {
    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
