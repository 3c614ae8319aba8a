package videoad;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.tradplus.ads.open.mediavideo.TPMediaVideo;

/**
 * Plays TradPlus's in-view (media) videos: every video loads into the one view this manager gives,
 * which the caller puts in its ViewGroup, and plays there once shown; release stops the video shown
 * last and empties the view.
 */
public class VideoAdManager {

    public static volatile VideoAdManager instance;

    private FrameLayout view;
    private TPMediaVideo shown;

    public static VideoAdManager getInstance() {
        if (instance == null) {
            synchronized (VideoAdManager.class) {
                if (instance == null) {
                    instance = new VideoAdManager();
                }
            }
        }
        return instance;
    }

    public boolean isReady(TPMediaVideo video) {
        return video != null && video.isReady();
    }

    public void load(TPMediaVideo video, Context context) {
        if (view == null) {
            view = new FrameLayout(context.getApplicationContext());
        }
        video.loadAd(view);
    }

    public View getView() {
        return view;
    }

    public void show(TPMediaVideo video) {
        shown = video;
        video.getVideoAd().start("");
    }

    public void release() {
        if (shown != null) {
            shown.getVideoAd().onDestroy();
            shown = null;
        }
        if (view != null) {
            view.removeAllViews();
        }
    }
}
