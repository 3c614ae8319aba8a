/*
 * A RelativeLayout in which ad binders look up asset views by tag. Each getter is a single
 * findViewWithTag search of this view and its descendants, so it returns null when the inflated
 * layout has no view with that tag. The three text setters go through setText, which writes only
 * into a TextView.
 */
package nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvator.ads.optAdApi.nativeview.MediaView;

/**
 * Holds a native ad layout as its first child. The binders find the asset views in it by their
 * tags: "title", "desc", "call_to_action", "media" (a MediaView), "icon", "ad_choices", "ad_flag",
 * "star_rating", "advertiser"; a missing one gives null.
 */
public class NativeAdContainer extends RelativeLayout {

    public NativeAdContainer(Context context) {
        super(context);
    }

    /**
     * The two-argument constructor is the one the framework calls when it inflates this class from
     * XML.
     */
    public NativeAdContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public View getTitleView() {
        return findViewWithTag("title");
    }

    public View getDescView() {
        return findViewWithTag("desc");
    }

    public View getCallToActionView() {
        return findViewWithTag("call_to_action");
    }

    /**
     * findViewWithTag is generic, so the cast to MediaView happens here at run time; a view tagged
     * "media" of another type throws ClassCastException, as do the ViewGroup and TextView getters
     * below.
     */
    public MediaView getMediaView() {
        return findViewWithTag("media");
    }

    public ViewGroup getAdIconView() {
        return findViewWithTag("icon");
    }

    public ViewGroup getAdChoicesView() {
        return findViewWithTag("ad_choices");
    }

    public TextView getAdFlagView() {
        return findViewWithTag("ad_flag");
    }

    public View getStarRatingView() {
        return findViewWithTag("star_rating");
    }

    public View getAdvertuserView() {
        return findViewWithTag("advertiser");
    }

    public void setTitle(String title) {
        setText(getTitleView(), title);
    }

    public void setDesc(String desc) {
        setText(getDescView(), desc);
    }

    public void setcallToActionViewText(String text) {
        setText(getCallToActionView(), text);
    }

    /**
     * A null view fails instanceof, so a missing tag is skipped without error, and a tagged view
     * that isn't a TextView is left unchanged.
     */
    private static void setText(View view, String text) {
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
        }
    }
}
