// Stand-in for the TopOn (AnyThink) SDK (served from its vendor's repository only): a self-rendered
// native ad's material.
package com.anythink.core.api;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

public interface IATThirdPartyMaterial {
    String getTitle();

    String getDescriptionText();

    View getAdIconView();

    String getIconImageUrl();

    String getCallToActionText();

    View getAdMediaView(ViewGroup parent);

    String getMainImageUrl();

    int getMainImageWidth();

    int getMainImageHeight();

    int getVideoWidth();

    int getVideoHeight();

    String getAdFrom();

    String getDomain();

    String getWarning();

    String getAdChoiceIconUrl();

    Bitmap getAdLogo();
}
