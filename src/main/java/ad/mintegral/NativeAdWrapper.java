/*
 * Holds either a plain or a bid native handler and forwards view registration and release to
 * whichever one is set. release nulls each field after freeing it, so a second release, or
 * registerView after release, does nothing.
 */
package ad.mintegral;

import android.view.View;

import com.mbridge.msdk.out.Campaign;
import com.mbridge.msdk.out.MBBidNativeHandler;
import com.mbridge.msdk.out.MBNativeHandler;

public class NativeAdWrapper {
    public MBNativeHandler nativeHandler;
    public MBBidNativeHandler bidNativeHandler;

    public NativeAdWrapper(MBNativeHandler MBNativeHandler) {
        this.nativeHandler = MBNativeHandler;
    }

    public NativeAdWrapper(MBBidNativeHandler mbBidNativeHandler) {
        this.bidNativeHandler = mbBidNativeHandler;
    }

    public void registerView(View view, Campaign campaign) {
        if (nativeHandler != null) {
            nativeHandler.registerView(view, campaign);
        }
        if (bidNativeHandler != null) {
            bidNativeHandler.registerView(view, campaign);
        }
    }

    public void release() {
        if (nativeHandler != null) {
            nativeHandler.release();
            nativeHandler = null;
        }
        if (bidNativeHandler != null) {
            // Bid handlers are freed with bidRelease instead of release.
            bidNativeHandler.bidRelease();
            bidNativeHandler = null;
        }
    }
}
