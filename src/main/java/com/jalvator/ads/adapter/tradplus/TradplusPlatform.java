/*
 * Acts as the TradPlus ad platform. It starts the TradPlus SDK once and reports the outcome to an
 * AdPlatformInitListener. When AdMob is enabled, it initializes AdMob first and schedules a
 * delayed mute. It keeps a thread-safe set of ad ids that callers mark as loaded, and it can set
 * or clear a per-placement custom_nometa marker in TradPlus segment data according to the Meta
 * switch in AdConfig2. initPlatform reports success only through the SDK's init callback unless
 * the SDK is already initialized.
 */
package com.jalvator.ads.adapter.tradplus;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.google.android.gms.ads.MobileAds;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.optActualAd.ad.BaseActualAdAdapter;
import com.jalvator.ads.optActualAd.impl.BaseAdPlatform;
import com.jalvator.ads.optAdApi.bean.OptAdPlatform;
import com.tradplus.ads.base.util.SegmentUtils;
import com.tradplus.ads.open.TradPlusSdk;

import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import callback.AdPlatformInitListener;
import platform.AdError2;

import app.config2.AdConfig2;

import app.AppContext;

import debug.DebugConfig;

@Keep
public class TradplusPlatform extends BaseAdPlatform {

    private final String appId;

    /**
     * Wrapped with Collections.synchronizedSet, so each single add, remove or contains call is
     * thread-safe; adding an id twice leaves one entry.
     */
    private Set<String> loadAdList = Collections.synchronizedSet(new HashSet<String>());

    public TradplusPlatform(String appId) {
        this.appId = appId;
    }

    @Override
    public int getAdPlatformId() {
        return OptAdPlatform.AdPlatFormId.TRADPLUS;
    }

    @Override
    public Class<? extends BaseActualAdAdapter> getShowAdapterClass() {
        return TradplusActualAdAdapter.class;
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
    public void initPlatform(@NonNull AdPlatformInitListener adPlatformInitListener) {
        try {
            // An SDK already initialized reports success at once and skips the listener
            // registration and AdMob setup below.
            if (TradPlusSdk.getIsInit()) {
                Log.i("TradPlusLog", "TradPlusLog has success, return");
                adPlatformInitListener.onInitSuccess(getAdPlatformId());
                return;
            }
            // The listener is registered before initSdk, so a success signalled during initSdk can
            // still reach adPlatformInitListener. The failure path is only the catch block below.
            TradPlusSdk.setTradPlusInitListener(new TradPlusSdk.TradPlusInitListener() {
                @Override
                public void onInitSuccess() {
                    adPlatformInitListener.onInitSuccess(getAdPlatformId());
                }
            });

            Context appContext = AppContext.getInstance().getContext();

            if (AdConfig2.getInstance().isAdmobEnabled()) {
                // AdMob is initialized before the TradPlus SDK when its switch is on; the mute
                // itself is applied later by initAppMuted.
                MobileAds.initialize(appContext);
                initAppMuted();
                if (DebugConfig.enabled) {
                    AdLog.d("third", "[Tradplus] Admob静音设置完成");
                }
            }
            TradPlusSdk.initSdk(appContext, appId);
            //测试策略目录
            if (DebugConfig.enabled) {
                String strategyPath = AdConfig2.getInstance().getPresetStrategyPath();
                if (TextUtils.isEmpty(strategyPath)) {
                    AdLog.e("third", "[Tradplus] !!!!!!!!未配置预置策略路径!!!!!!");
                } else {
                    // This inner catch keeps a failure to list the assets from turning into an
                    // init failure.
                    try {
                        String[] files = appContext.getAssets().list(strategyPath);
                        // A null array from list would throw here and land in the inner catch.
                        AdLog.e("third", "[Tradplus] 预置策略路径 : " + strategyPath + ", 发现预置策略文件数 : " + files.length + ", 请检查文件名是否与单元id相同");
                        for (String file : files) {
                            AdLog.e("third", "[Tradplus] 预置策略文件 : " + file);
                        }
                    } catch (Throwable t) {
                        AdLog.e("third", "[Tradplus] 预置策略路径 : " + strategyPath + ", 获取文件失败!!!!!!");
                        t.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            // Only exceptions thrown synchronously in this method get here; errors inside SDK
            // callbacks or the delayed mute task do not.
            adPlatformInitListener.onInitFailure(getAdPlatformId(), AdError2.create(getAdPlatformId() + " init fail:" + e.getMessage()));
        }
    }


    private void initAppMuted() {
        // Runs on the main thread after 4000 ms, outside initPlatform's try block, so its own
        // catch is the only handling.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    // Both switches are read again when the task runs, so a change made during the
                    // delay is honoured.
                    if (AdConfig2.getInstance().isAdmobEnabled() && !AdConfig2.getInstance().isMuteExempt()) {
                        MobileAds.setAppMuted(true);
                        MobileAds.setAppVolume(0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 4 * 1000);
    }

    /**
     * 按Meta平台开关启用或禁用Tradplus配置的meta平台策略
     */
    public static void setMetaPlatformEnable(String adId) {
        boolean enable = AdConfig2.getInstance().isMetaEnabled();
        if (DebugConfig.enabled) {
            AdLog.e("third", "[Tradplus] adId=" + adId + " , " + "Meta平台启用状态为 " + (enable ? "启用" : "不启用"));
        }
        // A custom_nometa key in the placement's custom map marks Meta as turned off for that ad
        // id.
        boolean hasNoMeta = false;
        Map<String, String> customPlacementMap = SegmentUtils.customPlacementMap.get(adId);
        if (customPlacementMap != null) {
            hasNoMeta = customPlacementMap.containsKey("custom_nometa");
        }
        // Equal values mean the marker disagrees with the switch and must change. Example: enable
        // false with no marker gives false == false, and the marker is added. Unequal values mean
        // it already matches, so nothing is done.
        if (hasNoMeta != enable) {
            return;
        }
        if (!enable) {
            SegmentUtils.initPlacementCustomMap(adId, Collections.singletonMap("custom_nometa", "1"));
        } else {
            // Meta is enabled again by passing an empty map for the placement.
            SegmentUtils.initPlacementCustomMap(adId, Collections.<String, String>emptyMap());
        }
    }

}
