package com.jalvator.ads.adapter.mintegral;

import android.content.Context;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.jalvator.ads.optActualAd.ad.BaseActualAdAdapter;
import com.jalvator.ads.optActualAd.impl.BaseAdPlatform;
import com.jalvator.ads.optAdApi.bean.OptAdPlatform;
import com.mbridge.msdk.MBridgeSDK;
import com.mbridge.msdk.out.MBridgeSDKFactory;
import com.mbridge.msdk.out.SDKInitStatusListener;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import app.AppContext;
import callback.AdPlatformInitListener;
import platform.AdError2;

/**
 * Mintegral (platform 14). Its SDK key is "appId,appKey". The wrappers keep here the unit ids that
 * hold a loaded ad, so a unit is not loaded twice.
 */
@Keep
public class MintegralAdPlatform extends BaseAdPlatform {

    private final String sdkKey;

    private final Set<String> loadAdList = Collections.synchronizedSet(new HashSet<String>());

    public MintegralAdPlatform(String sdkKey) {
        this.sdkKey = sdkKey;
    }

    @Override
    public int getAdPlatformId() {
        return OptAdPlatform.AdPlatFormId.MINTEGRAL;
    }

    @Override
    public Class<? extends BaseActualAdAdapter> getShowAdapterClass() {
        return MintegralActualAdAdapter.class;
    }

    public boolean hasLoadedAdId(String adId) {
        return loadAdList.contains(adId);
    }

    public void addLoadedAdId(String adId) {
        loadAdList.add(adId);
    }

    public void removeLoadedAdId(String adId) {
        loadAdList.remove(adId);
    }

    @Override
    public void initPlatform(@NonNull AdPlatformInitListener listener) {
        try {
            String[] idAndKey = String.valueOf(sdkKey).split(",", 2);
            Context context = AppContext.getInstance().getContext();
            MBridgeSDK sdk = MBridgeSDKFactory.getMBridgeSDK();
            sdk.init(sdk.getMBConfigurationMap(idAndKey[0], idAndKey.length > 1 ? idAndKey[1] : ""), context,
                    new SDKInitStatusListener() {
                        @Override
                        public void onInitSuccess() {
                            listener.onInitSuccess(getAdPlatformId());
                        }

                        @Override
                        public void onInitFail(String msg) {
                            listener.onInitFailure(getAdPlatformId(), AdError2.create(getAdPlatformId() + " init fail:" + msg));
                        }
                    });
        } catch (Throwable t) {
            listener.onInitFailure(getAdPlatformId(), AdError2.create(getAdPlatformId() + " init fail:" + t.getMessage()));
        }
    }
}
