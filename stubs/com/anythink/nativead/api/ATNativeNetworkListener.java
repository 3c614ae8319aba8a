// Stand-in for the TopOn (AnyThink) SDK (served from its vendor's repository only): a native
// placement's load callbacks.
package com.anythink.nativead.api;

import com.anythink.core.api.AdError;

public interface ATNativeNetworkListener {
    void onNativeAdLoaded();

    void onNativeAdLoadFail(AdError adError);
}
