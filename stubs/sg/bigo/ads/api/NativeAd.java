// Stand-in for the Bigo Ads SDK's native ad (not served here): plain assets naming the slot (a
// title, description and call to action), a video creative. registerViewForInteraction puts a
// placeholder creative into the media view and a grey icon into the icon view, makes the given
// views clickable (the ad's click) and makes the impression on the main looper.
package sg.bigo.ads.api;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class NativeAd extends StandInAd {

    public enum CreativeType {
        IMAGE, VIDEO
    }

    private final VideoController videoController = new VideoController();

    NativeAd(Context context, Bid bid) {
        super(context, bid);
    }

    public String getTitle() {
        return "Ad " + bid.slotId;
    }

    public String getDescription() {
        return "Test ad of " + bid.slotId;
    }

    public String getCallToAction() {
        return "Install";
    }

    public CreativeType getCreativeType() {
        return CreativeType.VIDEO;
    }

    public VideoController getVideoController() {
        return videoController;
    }

    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public void registerViewForInteraction(ViewGroup adView, MediaView mediaView, AdIconView iconView,
                                           AdOptionsView optionsView, List<View> clickableViews) {
        View creative = new View(adView.getContext());
        creative.setBackgroundColor(Color.BLACK);
        mediaView.addView(creative, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        View icon = new View(adView.getContext());
        icon.setBackgroundColor(Color.GRAY);
        iconView.addView(icon);
        for (View view : clickableViews) {
            view.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onAdClicked();
                }
            });
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onAdImpression();
            }
        });
    }
}
