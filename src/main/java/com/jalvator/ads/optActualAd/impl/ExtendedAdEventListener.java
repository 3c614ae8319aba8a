/*
 * Adds one extra notification, triggered through AdWrapperBase.notifyExtended.
 */
package com.jalvator.ads.optActualAd.impl;

public interface ExtendedAdEventListener extends AdEventListener {
    void notifyExtended();
}
