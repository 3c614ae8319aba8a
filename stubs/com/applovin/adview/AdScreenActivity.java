// Stand-in for the AppLovin SDK's full-screen ad screen (not had here). A shown full-screen ad
// (MAX interstitial, app-open, rewarded; a zone's interstitial or incentivized ad) opens this
// screen and calls back on the main looper; the ad then closes at once and the screen, if up, is
// finished. When the screen goes first, however it was finished, the ad is closed with it.
package com.applovin.adview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.applovin.sdk.AppLovinStandIn;

public class AdScreenActivity extends Activity {

    private static AdScreenActivity screen;
    private static Runnable closing;

    /** Opens the screen from context; on the main looper runs shown, then closes the ad (closed). */
    public static void open(Context context, Runnable shown, Runnable closed) {
        Intent intent = new Intent(context, AdScreenActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        closing = closed;
        context.startActivity(intent);
        AppLovinStandIn.post(() -> {
            shown.run();
            close();
        });
    }

    private static void close() {
        Runnable closed = closing;
        closing = null;
        if (screen != null && !screen.isFinishing()) {
            screen.finish();
        }
        if (closed != null) {
            closed.run();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        screen = this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (screen == this) {
            screen = null;
        }
        close();
    }
}
