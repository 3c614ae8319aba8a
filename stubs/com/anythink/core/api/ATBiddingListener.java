// Stand-in for the TopOn (AnyThink) SDK (served from its vendor's repository only): where a custom
// network answers a C2S bid request.
package com.anythink.core.api;

public interface ATBiddingListener {
    void onC2SBiddingResultWithCache(ATBiddingResult result, BaseAd baseAd);
}
