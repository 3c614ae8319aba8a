// Stand-in for the Meta Audience Network SDK's media view (audience-network-sdk, not served here): a
// native ad registered with it shows a plain grey creative in it.
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {

    public MediaView(Context context) {
        super(context);
    }

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
