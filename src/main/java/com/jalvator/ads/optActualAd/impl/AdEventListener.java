package com.jalvator.ads.optActualAd.impl;

import androidx.annotation.Nullable;

import event.AdEventData;

public interface AdEventListener {
    void onRequest();

    void onRevenue(double value);

    void onBid(int value);

    void onBidWithLevel(double value, int level);

    void onAdRewardEvent(int amount, int platformId);

    void onAdValue(@Nullable AdEventData adEventData);

    void onAdCloseEvent();

    void onAdRewardEvent(int amount);

    void onAdClickEvent(int platformId);

    void onAdLoadStartEvent();

    void onAdClickEvent();

    /**
     * AdWrapperBase.onAdShowError fills these as (platform, errorCode, message).
     */
    void onAdShowFailEvent(int platformId, int errorCode, String errorMessage);

    void onAdLoadEvent(int platformId);

    void onRevenueValue(double value);

    void onAdShowEvent(int platformId);

    /**
     * The argument order differs from onAdShowFailEvent: onAdError2 passes (errorCode, subCode,
     * message).
     */
    void onAdLoadFailEvent(int errorCode, int subCode, String errorMessage);

    void onAdPaid(AdEventData adEventData);

    void onAdShowEvent();

    void onAdLoadEvent();
}
