package nativerender;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.jalvator.ads.optActualAd.impl.AppOpenAdBase;

import nativead.NativeAdContainer;

/**
 * Shows a loaded native ad in the app's native layout: the layout is inflated into a
 * NativeAdContainer that replaces the content of root, and the ad binds its assets into it.
 */
public class NativeAdRenderer {

    /**
     * False when the ad could not bind into the layout.
     */
    public static boolean render(AppOpenAdBase<?> nativeAd, ViewGroup root, int layoutRes) {
        NativeAdContainer container = new NativeAdContainer(root.getContext());
        LayoutInflater.from(root.getContext()).inflate(layoutRes, container, true);
        root.removeAllViews();
        root.addView(container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return nativeAd.showAd(container);
    }
}
