// Stand-in for the Bigo Ads SDK's media view of a native ad: the ad's creative goes in it (not served here).
package sg.bigo.ads.api;

import android.content.Context;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {

    public MediaView(Context context) {
        super(context);
    }
}
