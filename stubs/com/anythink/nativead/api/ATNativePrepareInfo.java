// Stand-in for the TopOn (AnyThink) SDK (served from its vendor's repository only): which of the
// app's views show a native ad's parts, and which views take clicks.
package com.anythink.nativead.api;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class ATNativePrepareInfo {
    private View titleView;
    private View descView;
    private View iconView;
    private View ctaView;
    private View mainImageView;
    private View adFromView;
    private View warningView;
    private View domainView;
    private View adLogoView;
    private List<View> clickViewList = new ArrayList<>();

    public void setTitleView(View view) {
        titleView = view;
    }

    public void setDescView(View view) {
        descView = view;
    }

    public void setIconView(View view) {
        iconView = view;
    }

    public void setCtaView(View view) {
        ctaView = view;
    }

    public void setMainImageView(View view) {
        mainImageView = view;
    }

    public void setAdFromView(View view) {
        adFromView = view;
    }

    public void setWarningView(View view) {
        warningView = view;
    }

    public void setDomainView(View view) {
        domainView = view;
    }

    public void setAdLogoView(View view) {
        adLogoView = view;
    }

    public void setClickViewList(List<View> views) {
        clickViewList = views;
    }

    public List<View> getClickViewList() {
        return clickViewList;
    }
}
