// Stand-in for the MAX native view binder (AppLovin SDK, not had here): the app's ad layout and
// the ids of its asset views.
package com.applovin.mediation.nativeAds;

import android.view.View;

public class MaxNativeAdViewBinder {

    final View mainView;
    final int titleId;
    final int bodyId;
    final int callToActionId;
    final int iconId;
    final int mediaId;
    final int optionsId;
    final int advertiserId;
    final int starRatingId;

    private MaxNativeAdViewBinder(Builder builder) {
        mainView = builder.mainView;
        titleId = builder.titleId;
        bodyId = builder.bodyId;
        callToActionId = builder.callToActionId;
        iconId = builder.iconId;
        mediaId = builder.mediaId;
        optionsId = builder.optionsId;
        advertiserId = builder.advertiserId;
        starRatingId = builder.starRatingId;
    }

    public static class Builder {

        private final View mainView;
        private int titleId = View.NO_ID;
        private int bodyId = View.NO_ID;
        private int callToActionId = View.NO_ID;
        private int iconId = View.NO_ID;
        private int mediaId = View.NO_ID;
        private int optionsId = View.NO_ID;
        private int advertiserId = View.NO_ID;
        private int starRatingId = View.NO_ID;

        public Builder(View mainView) {
            this.mainView = mainView;
        }

        public Builder setTitleTextViewId(int id) {
            titleId = id;
            return this;
        }

        public Builder setBodyTextViewId(int id) {
            bodyId = id;
            return this;
        }

        public Builder setCallToActionButtonId(int id) {
            callToActionId = id;
            return this;
        }

        public Builder setIconImageViewId(int id) {
            iconId = id;
            return this;
        }

        public Builder setMediaContentViewGroupId(int id) {
            mediaId = id;
            return this;
        }

        public Builder setOptionsContentViewGroupId(int id) {
            optionsId = id;
            return this;
        }

        public Builder setAdvertiserTextViewId(int id) {
            advertiserId = id;
            return this;
        }

        public Builder setStarRatingContentViewGroupId(int id) {
            starRatingId = id;
            return this;
        }

        public MaxNativeAdViewBinder build() {
            return new MaxNativeAdViewBinder(this);
        }
    }
}
