/*
 * Initializes the Audience Network SDK for the ad framework and reports the outcome under the
 * Facebook platform id. initPlatform takes the Application from AppContext and passes it to
 * initSdk, which may turn on the SDK debugger and then starts initialization. It hands the SDK an
 * inner listener that turns the SDK's result into onInitSuccess or onInitFailure on the caller's
 * listener. getShowAdapterClass names the adapter class that shows this platform's ads.
 */
package com.jalvator.ads.adapter.facebook;

import android.app.Application;
import android.content.Context;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.facebook.ads.AdSettings;
import com.facebook.ads.AudienceNetworkAds;
import com.jalvator.ads.optActualAd.ad.BaseActualAdAdapter;
import com.jalvator.ads.optActualAd.impl.BaseAdPlatform;
import com.jalvator.ads.optAdApi.bean.OptAdPlatform;

import platform.AdError2;
import callback.AdPlatformInitListener;

import util.AdUtils;

import app.AppContext;

@Keep
public class FaceBookAdPlatform extends BaseAdPlatform {
    public static final int defaultFlag = 0;
    private static final String TAG = FaceBookAdPlatform.class.getSimpleName();

    @Override
    public void initPlatform(@NonNull AdPlatformInitListener initResultCallback) {
        initSdk(AppContext.getInstance().getApplication(), initResultCallback);
    }

    @Override
    public int getAdPlatformId() {
        return OptAdPlatform.AdPlatFormId.FACEBOOK;
    }

    @Override
    public Class<? extends BaseActualAdAdapter> getShowAdapterClass() {
        return FaceBookActualAdAdapter.class;
    }

    private void initSdk(Application application, @NonNull AdPlatformInitListener initResultCallback) {
        // The debugger is enabled when the whole SDK runs in test mode or when only this platform
        // id is marked as a test platform.
        if (AdUtils.isTestMode() || AdUtils.isTestPlatform(getAdPlatformId())) {
            AdSettings.turnOnSDKDebugger(application);
        }

        // Initialization runs through the SDK, and the caller learns the result only via the
        // listener passed here.
        AudienceNetworkAds
                .buildInitSettings(application)
                .withInitListener(new FaceBookInitListener(application, initResultCallback))
                .initialize();
    }

    /**
     * The class is non-static so it can reach the outer instance's getAdPlatformId when reporting.
     */
    public class FaceBookInitListener implements AudienceNetworkAds.InitListener {
        private final AdPlatformInitListener initCallback;

        public FaceBookInitListener(Context context, AdPlatformInitListener initCallback) {
            this.initCallback = initCallback;
        }

        @Override
        public void onInitialized(AudienceNetworkAds.InitResult result) {
            // A throwable raised while reporting is caught and turned into a failure report, built
            // from the same SDK result message.
            try {
                if (result.isSuccess()) {
                    initCallback.onInitSuccess(FaceBookAdPlatform.this.getAdPlatformId());
                } else {
                    // The SDK's failure message is wrapped in an AdError2 and passed on with the
                    // platform id.
                    initCallback.onInitFailure(FaceBookAdPlatform.this.getAdPlatformId(), AdError2.fromMessage(result.getMessage()));
                }
            } catch (Throwable e) {
                initCallback.onInitFailure(FaceBookAdPlatform.this.getAdPlatformId(), AdError2.fromMessage(result.getMessage()));
            }
        }
    }
}
