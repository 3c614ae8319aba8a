/*
 * Sets up the TopOn (AnyThink) SDK as one ad platform and tracks which ad ids have loaded.
 * initPlatform turns on debug tooling in debug or test mode and points the SDK at a preset
 * strategy asset folder. It then optionally starts Google Mobile Ads with a delayed mute, applies
 * the network forbid list, calls ATSDK.init and reports success or failure to the listener.
 * setMetaPlatformEnable keeps the last applied isMetaEnabled value in a static field shared by all
 * instances, so later calls touch the SDK only when that setting changes. The loaded-id set
 * belongs to each instance and is backed by a synchronized set.
 */
package com.jalvator.ads.adapter.topon;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.anythink.core.api.ATDebuggerConfig;
import com.anythink.core.api.ATSDK;
import com.anythink.core.api.DeviceInfoCallback;
import com.google.android.gms.ads.MobileAds;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.optActualAd.ad.BaseActualAdAdapter;
import com.jalvator.ads.optActualAd.impl.BaseAdPlatform;
import com.jalvator.ads.optAdApi.bean.OptAdPlatform;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import callback.AdPlatformInitListener;
import platform.AdError2;

import app.AppContext;

import app.config2.AdConfig2;

import debug.DebugConfig;

import util.AdUtils;

@Keep
public class ToponPlatform extends BaseAdPlatform {

    public static final int DEFAULT_CODE = 0;
    /**
     * Credentials passed unchanged to ATSDK.init; the constructor does not check them.
     */
    private String appId;
    private String appKey;

    /**
     * Last isMetaEnabled value pushed to the SDK forbid list; it is static, so every instance and
     * the static setter share it.
     */
    private static boolean isMetaPlatformEnable;

    public ToponPlatform(String appId, String appKey) {
        this.appId = appId;
        this.appKey = appKey;
    }

    @Override
    public int getAdPlatformId() {
        return OptAdPlatform.AdPlatFormId.TOPON;
    }

    @Override
    public void initPlatform(@NonNull AdPlatformInitListener adPlatformInitListener) {
        // Any Exception thrown below, including from ATSDK.init, becomes onInitFailure with the
        // message "<platform id> init fail:<exception message>", so the listener gets exactly one
        // of the two callbacks.
        try {
            Context context = AppContext.getInstance().getContext();

            // Debug tooling runs when either the global debug mode or the per-platform test flag
            // is set.
            if (AdUtils.isDebugMode() || AdUtils.isTestPlatform(getAdPlatformId())) {
                ATSDK.setNetworkLogDebug(true);
                ATSDK.integrationChecking(context);

                ATDebuggerConfig.Builder builder = new ATDebuggerConfig.Builder(66);
                ATDebuggerConfig config = builder.build();

                /**
                 * 仅作调试用途
                 * Testing only
                 */
                ATSDK.setDebuggerConfig(context, "YOUR_TEST_DEVICE_ID", config);

                ATSDK.testModeDeviceInfo(context, new DeviceInfoCallback() {

                    @Override
                    public void deviceInfo(String deviceInfo) {
                        Log.i("ToponLog", "deviceInfo: " + deviceInfo);
                    }

                });
            }

            // A null or empty path skips the call, so the SDK gets no local strategy path.
            String topOnStrategyPathStr = AdConfig2.getInstance().getPresetStrategyPath();
            if (!TextUtils.isEmpty(topOnStrategyPathStr)) {
                ATSDK.setLocalStrategyAssetPath(context, topOnStrategyPathStr);
            }

            if (DebugConfig.isDebug) {
                // 打印预置资源文件
                if (TextUtils.isEmpty(topOnStrategyPathStr)) {
                    AdLog.e("third", "[Topon] " + "!!!!!!!!未配置预置策略路径!!!!!!");
                } else {
                    try {
                        // Lists the asset folder only to log which preset files exist; any failure
                        // here is caught locally and does not stop initialization.
                        String[] files = context.getAssets().list(topOnStrategyPathStr);
                        AdLog.e("third", "[Topon] " + "预置策略路径 : " + topOnStrategyPathStr + ", 发现预置策略文件数 : " + files.length + ", 请检查文件名(不含.json)是否与单元id相同");

                        for (String file : files) {
                            AdLog.e("third", "[Topon] " + "预置策略文件 : " + file);
                        }

                    } catch (Throwable th) {
                        AdLog.e("third", "[Topon] " + "预置策略路径 : " + topOnStrategyPathStr + ", 获取文件失败!!!!!!");
                        th.printStackTrace();
                    }
                }
            }

            // Mobile Ads is initialized first, and the mute itself runs only four seconds later on
            // the main thread.
            if (AdConfig2.getInstance().isAdmobEnabled()) {
                MobileAds.initialize(context);
                initAppMuted();
                if (DebugConfig.isDebug) {
                    AdLog.d("third","[Topon] " + "Admob静音设置完成");
                }
            }

            // The forbid list is applied before ATSDK.init so that init already sees it; the empty
            // id appears only in debug logs of the non-init path.
            setMetaPlatformEnable(true, "");

            // Success is reported as soon as ATSDK.init returns, without waiting for any SDK
            // completion callback.
            ATSDK.init(context, appId, appKey);
            adPlatformInitListener.onInitSuccess(getAdPlatformId());
        } catch (Exception e) {
            adPlatformInitListener.onInitFailure(getAdPlatformId(), AdError2.fromMessage(getAdPlatformId() + " init fail:" + e.getMessage()));
        }
    }

    /**
     * Posts a one-shot task to the main thread. The task re-reads isAdmobEnabled and isMuteExempt
     * when it runs, so a config change during the 4 s delay decides the outcome; exceptions are
     * only printed.
     */
    private void initAppMuted() {
        //创建一个 Handler 关联到主线程的 Looper
        Handler handler = new Handler(Looper.getMainLooper());

        //使用 Handler 的 postDelayed 方法在主线程上延迟执行 Runnable
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    //设置应用静音
                    if (AdConfig2.getInstance().isAdmobEnabled() && !AdConfig2.getInstance().isMuteExempt()) {
                        MobileAds.setAppMuted(true); // 静音
                        MobileAds.setAppVolume(0); // 音量为0
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 4000); //4000毫秒（4秒）后执行
    }

    /**
     * 是否打开Meta平台
     */
    public static void setMetaPlatformEnable(boolean isInit, String adId) {
        // With isInit the stored flag is always overwritten, and the forbid list is set only when
        // the flag is disabled; when it is enabled the list is left untouched.
        if (isInit) {
            isMetaPlatformEnable = AdConfig2.getInstance().isMetaEnabled();
            if (!isMetaPlatformEnable) {
                if (DebugConfig.isDebug) {
                    AdLog.e("third","[Topon] " + "平台初始化 - Meta平台不启用");
                }
                // META
                ATSDK.setForbidNetworkFirmIdList(Collections.singletonList("1"));
            } else {
                if (DebugConfig.isDebug) {
                    AdLog.e("third","[Topon] " + "平台初始化 - Meta平台启用");
                }
            }
        } else {
            // Non-init calls compare with the stored flag. For example, stored false and now true
            // clears the list with an empty list, while stored true and still true makes no SDK
            // call.
            boolean isMetaPlatformEnableNew = AdConfig2.getInstance().isMetaEnabled();
            if (DebugConfig.isDebug) {
                AdLog.e("third","[Topon] " + "adId=" + adId + " , Meta平台启用状态为 " + (isMetaPlatformEnableNew ? "启用" : "不启用") );
            }
            if (isMetaPlatformEnable != isMetaPlatformEnableNew) {
                isMetaPlatformEnable = isMetaPlatformEnableNew;
                if (!isMetaPlatformEnable) {
                    // META
                    ATSDK.setForbidNetworkFirmIdList(Collections.singletonList("1"));
                } else {
                    ATSDK.setForbidNetworkFirmIdList(Collections.emptyList());
                }
            }

        }
    }

    /**
     * Ids of ads loaded on this platform; as a set it keeps one entry when an id is added twice,
     * and one remove clears it.
     */
    private Set<String> loadAdList = Collections.synchronizedSet(new HashSet<>());

    public void addLoadedAdId(String adId) {
        loadAdList.add(adId);
    }

    public void removeLoadedAdId(String adId) {
        loadAdList.remove(adId);
    }

    public boolean hasLoadedAdId(String adId) {
        return loadAdList.contains(adId);
    }

    @Override
    public Class<? extends BaseActualAdAdapter> getShowAdapterClass() {
        // Adapter class used when ads from this platform are shown.
        return ToponActualAdapter.class;
    }

}
