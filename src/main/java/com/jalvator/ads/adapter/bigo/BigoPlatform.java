/*
 * Starts the Bigo ads SDK with the app id given at construction and ties it to the shared platform
 * base class. Debug mode is on when the whole app is in test mode or this platform id is marked as
 * a test platform. Success is reported from the SDK's init callback, and an exception thrown while
 * calling initialize becomes an immediate failure.
 */
package com.jalvator.ads.adapter.bigo;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.jalvator.ads.optActualAd.ad.BaseActualAdAdapter;
import com.jalvator.ads.optActualAd.impl.BaseAdPlatform;
import com.jalvator.ads.optAdApi.bean.OptAdPlatform;

import callback.AdPlatformInitListener;
import platform.AdError2;

import app.AppContext;

import util.AdUtils;

import sg.bigo.ads.BigoAdSdk;
import sg.bigo.ads.api.AdConfig;

@Keep
public class BigoPlatform extends BaseAdPlatform {

    private final String appId;

    public BigoPlatform(String appId) {
        this.appId = appId;
    }

    @Override
    public int getAdPlatformId() {
        return OptAdPlatform.AdPlatFormId.BIGO;
    }

    @Override
    public Class<? extends BaseActualAdAdapter> getShowAdapterClass() {
        return BigoActualAdAdapter.class;
    }

    @Override
    public void initPlatform(@NonNull AdPlatformInitListener listener) {
        try {
            // The listener gets success only when onInitialized fires, not merely because this
            // call returns.
            BigoAdSdk.initialize(
                    AppContext.getInstance().getContext(),
                    new AdConfig.Builder()
                            .setAppId(appId)
                            .setDebug(AdUtils.isTestMode() || AdUtils.isTestPlatform(getAdPlatformId()))
                            .build(),
                    new BigoAdSdk.InitListener() {
                        @Override
                        public void onInitialized() {
                            listener.onInitSuccess(getAdPlatformId());
                            //BigoSDK 初始化完成
                        }
                    }
            );
        } catch (Exception e) {
            // The failure message joins the BIGO platform id with the exception text.
            listener.onInitFailure(getAdPlatformId(), AdError2.create(getAdPlatformId() + " init " +
                    "fail:" +
                    e.getMessage()));
        }
    }
}
