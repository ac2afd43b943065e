/* Stand-in for the InMobi SDK (an ad service, not to be had here; no network): the app's views that show a native ad. */
package com.inmobi.media.ads.nativeAd;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class InMobiNativeViewData {
    private final List<View> clickableViews;

    private InMobiNativeViewData(List<View> clickableViews) {
        this.clickableViews = clickableViews;
    }

    /** The views given, less the nulls, that report clicks on the ad. */
    public List<View> getClickableViews() {
        return clickableViews;
    }

    public static class Builder {
        private final List<View> views = new ArrayList<>();

        public Builder(ViewGroup parent) {
            add(parent);
        }

        public Builder setIconView(View view) {
            return add(view);
        }

        public Builder setTitleView(View view) {
            return add(view);
        }

        public Builder setDescriptionView(View view) {
            return add(view);
        }

        public Builder setCTAView(View view) {
            return add(view);
        }

        public Builder setRatingView(View view) {
            return add(view);
        }

        public Builder setExtraViews(List<View> extraViews) {
            for (View view : extraViews) add(view);
            return this;
        }

        public InMobiNativeViewData build() {
            return new InMobiNativeViewData(views);
        }

        private Builder add(View view) {
            if (view != null) views.add(view);
            return this;
        }
    }
}
