// Stand-in for the TopOn (AnyThink) SDK (served from its vendor's repository only): a native ad's
// image view. An image URL is kept as the view's description (nothing is downloaded here).
package com.anythink.nativead.api;

import android.content.Context;
import android.widget.ImageView;

public class ATNativeImageView extends ImageView {
    public ATNativeImageView(Context context) {
        super(context);
    }

    public void setImage(String url) {
        setContentDescription(url);
    }
}
