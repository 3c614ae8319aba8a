/*
 * Contract for an ad network integration: its platform id, the adapter class used to show its ads,
 * and asynchronous init with its success state.
 */
package com.jalvator.ads.optActualAd.impl;

import com.jalvator.ads.optActualAd.ad.BaseActualAdAdapter;

import callback.AdPlatformInitListener;

public interface AdPlatform {

    public int getAdPlatformId();

    public Class<? extends BaseActualAdAdapter> getShowAdapterClass();

    public void init(AdPlatformInitListener listener);

    public void setInitSucceed();

    public boolean isInitSucceed();

}
