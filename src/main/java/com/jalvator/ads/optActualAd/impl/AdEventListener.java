package com.jalvator.ads.optActualAd.impl;

import androidx.annotation.Nullable;

import event.AdEventData;

public interface AdEventListener {
    void onAdConsumedEvent();

    void onBidEndEvent(double ecpm);

    void onBidFailEvent(int platformId);

    void onBidFilledEvent(double ecpm, int platformId);

    void onAdRewardEvent(int amount, int platformId);

    void onAdValue(@Nullable AdEventData adEventData);

    void onAdCloseEvent();

    void onAdRewardEvent(int amount);

    void onAdClickEvent(int platformId);

    void onAdLoadStartEvent();

    void onAdClickEvent();

    /**
     * The wrapper's error code comes first, then the network's own code and message.
     */
    void onAdShowFailEvent(int errorCode, int subCode, String errorMessage);

    void onAdLoadEvent(int platformId);

    void onRevenueValue(double value);

    void onAdShowEvent(int platformId);

    /**
     * The arguments come in the same order as in onAdShowFailEvent.
     */
    void onAdLoadFailEvent(int errorCode, int subCode, String errorMessage);

    void onAdPaid(AdEventData adEventData);

    void onAdShowEvent();

    void onAdLoadEvent();
}
