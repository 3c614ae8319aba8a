package com.jalvator.ads.optActualAd.impl;

/**
 * Adds a hook that is called only through AdWrapperBase.reportLandingOpened.
 */
public interface ExtendedAdEventListener extends AdEventListener {
    void onAdLandingOpenedEvent();
}
