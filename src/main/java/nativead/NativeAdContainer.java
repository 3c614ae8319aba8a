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

    /** The ad layout (the first child), searched also while a binder has it out to wrap it. */
    private View layout;

    public NativeAdContainer(Context context) {
        super(context);
    }

    public NativeAdContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (layout == null) {
            layout = child;
        }
    }

    private <T extends View> T find(String tag) {
        return layout == null ? findViewWithTag(tag) : layout.findViewWithTag(tag);
    }

    public View getTitleView() {
        return find("title");
    }

    public View getDescView() {
        return find("desc");
    }

    public View getCallToActionView() {
        return find("call_to_action");
    }

    public MediaView getMediaView() {
        return find("media");
    }

    public ViewGroup getAdIconView() {
        return find("icon");
    }

    public ViewGroup getAdChoicesView() {
        return find("ad_choices");
    }

    public TextView getAdFlagView() {
        return find("ad_flag");
    }

    public View getStarRatingView() {
        return find("star_rating");
    }

    public View getAdvertuserView() {
        return find("advertiser");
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

    private static void setText(View view, String text) {
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
        }
    }
}
