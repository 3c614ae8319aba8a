/*
 * Connects the Google Mobile Ads SDK to the shared ad platform base class. initPlatform hands its
 * work to AdExecutor, where MobileAds.initialize runs first. A delayed mute is then scheduled and,
 * in test mode, this device is registered as a test device. After that the listener is told of
 * success under the AD_MOB id, and any throwable from these steps becomes an init failure instead.
 * getShowAdapterClass names the adapter the framework uses to show AdMob ads.
 */
package com.jalvator.ads.adapter.admob;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.jalvator.ads.optActualAd.ad.BaseActualAdAdapter;
import com.jalvator.ads.optActualAd.impl.BaseAdPlatform;
import com.jalvator.ads.optAdApi.bean.OptAdPlatform;

import ads.lifecycle.AdExecutor;

import java.util.Arrays;
import java.util.List;

import callback.AdPlatformInitListener;
import platform.AdError2;

import app.config2.AdConfig2;

import admob.AdmobUtils;

import util.AdUtils;
import app.AppContext;

@Keep
public class AdMobAdPlatform extends BaseAdPlatform {

    /**
     * Returns at once, because the mute runs on the main thread about 4000 ms later, so
     * onInitSuccess is normally reported before audio is muted. Errors inside the delayed task are
     * only printed and never reach the init listener.
     */
    private void initAppMuted() {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    if (AdConfig2.getInstance().isMuted()) {
                        if (!AdConfig2.getInstance().isMuteExempt()) {
                            // Muting happens only when the config asks for it and no exemption
                            // applies; the app is then flagged muted and its ad volume set to
                            // zero.
                            MobileAds.setAppMuted(true);
                            MobileAds.setAppVolume(0.0f);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 4000);
    }

    private void initializeExtras(Context context) {
        if (AdUtils.isTestMode() || AdUtils.isTestPlatform(getAdPlatformId())) {
            // The list holds a single entry, this device's id, so only this device gets test ads.
            List<String> testDeviceIds = Arrays.asList(AdmobUtils.getDeviceId(context));
            RequestConfiguration configuration =
                    new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build();
            MobileAds.setRequestConfiguration(configuration);
        }
    }

    @Override
    public void initPlatform(@NonNull AdPlatformInitListener listener) {
        final Context context = AppContext.getInstance().getContext();
        AdExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    MobileAds.initialize(context);
                    initAppMuted();
                    initializeExtras(context);
                    listener.onInitSuccess(getAdPlatformId());
                } catch (Throwable e) {
                    listener.onInitFailure(getAdPlatformId(),
                            AdError2.create(getAdPlatformId() + " init fail:" + e.getMessage()));
                }
            }
        });
    }

    @Override
    public int getAdPlatformId() {
        return OptAdPlatform.AdPlatFormId.AD_MOB;
    }

    @Override
    public Class<? extends BaseActualAdAdapter> getShowAdapterClass() {
        return AdMobActualAdAdapter.class;
    }
}
