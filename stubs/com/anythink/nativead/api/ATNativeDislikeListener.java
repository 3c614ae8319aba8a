// Stand-in for the TopOn (AnyThink) SDK (served from its vendor's repository only): a native ad's
// close-button callback.
package com.anythink.nativead.api;

import com.anythink.core.api.ATAdInfo;

public interface ATNativeDislikeListener {
    void onAdCloseButtonClick(ATNativeAdView view, ATAdInfo adInfo);
}
