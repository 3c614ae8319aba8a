// Stand-in for the Bigo Ads SDK's view that holds a native ad's layout (not served here).
package sg.bigo.ads.api;

import android.content.Context;
import android.widget.FrameLayout;

public class NativeAdView extends FrameLayout {

    public NativeAdView(Context context) {
        super(context);
    }
}
