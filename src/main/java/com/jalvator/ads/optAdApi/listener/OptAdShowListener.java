/*
 * Callbacks for one shown ad, each given its OptAdInfo. onAdShowFailed also receives an
 * OptAdError, and onAdReward an integer amount.
 */
package com.jalvator.ads.optAdApi.listener;

import com.jalvator.ads.optAdApi.bean.OptAdError;
import com.jalvator.ads.optAdApi.bean.OptAdInfo;

/**
 * Events of a shown ad.
 */
public interface OptAdShowListener {

    void onAdShowSuccess(OptAdInfo info);

    void onAdShowFailed(OptAdInfo info, OptAdError error);

    void onAdReward(OptAdInfo info, int rewardAmount);

    void onAdClicked(OptAdInfo info);

    void onAdClose(OptAdInfo info);

    void onAdmobPingBack(OptAdInfo info);
}
