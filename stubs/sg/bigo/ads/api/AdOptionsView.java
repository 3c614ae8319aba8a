// Stand-in for the Bigo Ads SDK's ad options (privacy) view of a native ad (not served here).
package sg.bigo.ads.api;

import android.content.Context;
import android.widget.FrameLayout;

public class AdOptionsView extends FrameLayout {

    public AdOptionsView(Context context) {
        super(context);
    }
}
