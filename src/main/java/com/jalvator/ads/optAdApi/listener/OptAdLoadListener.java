/*
 * Callbacks of a load round. onAdLoadEnd carries the status together with the ad info or error,
 * and OptAdLoadExListener adds per-instance results to these.
 */
package com.jalvator.ads.optAdApi.listener;

import com.jalvator.ads.optAdApi.bean.OptAdError;
import com.jalvator.ads.optAdApi.bean.OptAdInfo;
import com.jalvator.ads.optAdApi.bean.OptStatus;

/**
 * Progress of a placement's load round.
 */
public interface OptAdLoadListener {

    void onAdLoadEnd(OptStatus status, OptAdInfo info, OptAdError error);

    void onAdLoadFirst(OptAdInfo info);

    void cannotConcurrencyLoadByPlacementIsLoading();
}
