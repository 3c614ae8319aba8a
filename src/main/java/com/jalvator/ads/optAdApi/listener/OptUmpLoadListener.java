package com.jalvator.ads.optAdApi.listener;

/**
 * Result of a UMP consent pre-load.
 */
public interface OptUmpLoadListener {

    void onConsentInfoUpdate();

    void onAdLoadEnd(int code);
}
