// Stand-in for the Bigo Ads SDK's icon view of a native ad: the ad's icon goes in it (not served here).
package sg.bigo.ads.api;

import android.content.Context;
import android.widget.FrameLayout;

public class AdIconView extends FrameLayout {

    public AdIconView(Context context) {
        super(context);
    }
}
