package com.jalvator.ads.optActualAd.impl;

import androidx.annotation.Nullable;

import event.AdEventData;

public interface AdEventListener {
    void onRequest();

    void onRevenue(double value);

    void onBid(int value);

    void onBidWithLevel(double value, int level);

    void onPair(int groupId, int bucketId);

    void onAdValue(@Nullable AdEventData adEventData);

    void onAdLoaded();

    void onAdShowCode(int platform);

    void onAdClick(int platform);

    void onAdReadyEvent();

    void onAdDismissEvent();

    /**
     * AdWrapperBase.onAdShowError fills these as (platform, errorCode, message).
     */
    void onAdFailure(int step, int relationCode, String errorMessage);

    void onAdLoadResult(int relationCode);

    void onRevenueValue(double value);

    void onAdShowResult(int relationShowCode);

    /**
     * The argument order differs from onAdFailure: onAdError2 passes (errorCode, subCode,
     * message).
     */
    void onAdLoadFailure(int relationCode, int step, String errorMessage);

    void onAdPaid(AdEventData adEventData);

    void onAdStart();

    void onAdExpose();
}
