package com.jalvator.ads.adapter.a4g;

import androidx.annotation.Keep;

import com.jalvator.ads.adapter.admob.AdMobAdPlatform;
import com.jalvator.ads.optActualAd.ad.BaseActualAdAdapter;
import com.jalvator.ads.optAdApi.bean.OptAdPlatform;

/**
 * Ad Manager ("A4G", platform 28). It starts Google Mobile Ads as AdMob's platform does; while
 * AdMob's platform is registered, the loaders initialise 28 through that one instead.
 */
@Keep
public class A4gPlatform extends AdMobAdPlatform {

    @Override
    public int getAdPlatformId() {
        return OptAdPlatform.AdPlatFormId.A4G;
    }

    @Override
    public Class<? extends BaseActualAdAdapter> getShowAdapterClass() {
        return A4gActualAdAdapter.class;
    }
}
