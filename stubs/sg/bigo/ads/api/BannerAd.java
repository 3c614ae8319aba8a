// Stand-in for the Bigo Ads SDK's banner ad (not served here): its view is a plain grey box naming
// the slot and size; the impression comes once the view is attached to a window, a click on it is
// the ad's click.
package sg.bigo.ads.api;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class BannerAd extends StandInAd {

    private final TextView view;
    private boolean impressed;

    BannerAd(Context context, Bid bid, AdSize size) {
        super(context, bid);
        view = new TextView(context);
        view.setText("Ad " + bid.slotId + " " + size);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(Color.LTGRAY);
        view.setOnClickListener(v -> {
            if (listener != null) {
                listener.onAdClicked();
            }
        });
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (!impressed && listener != null) {
                    impressed = true;
                    listener.onAdImpression();
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * Null once destroyed.
     */
    public View adView() {
        return destroyed ? null : view;
    }
}
