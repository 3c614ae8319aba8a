// Stand-in for the Bigo Ads SDK's ad screen (not served here): a shown interstitial, rewarded or
// splash ad opens it; the app's code finds it among the ad activities by its package name.
package sg.bigo.ads;

import android.app.Activity;

public class AdActivity extends Activity {
}
