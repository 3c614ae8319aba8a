/*
 * Receives the result of one AppOpenAd.load started by AppOpenAdapter.requestAd, holding that
 * adapter and the id requested. A failure becomes a load-failure report. On success it applies
 * immersive mode, stores the ad in the adapter, attaches a paid-event listener and an
 * AppOpenContentListener, then signals load success. Each paid event is turned into one
 * AdEventData that is sent both as an ad value and as the value for the coming show.
 */
package ads.adapter;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.jalvator.ads.admanager.log.AdLog;

import event.AdEventData;

import debug.DebugConfig;

import org.jetbrains.annotations.NotNull;

public class AppOpenLoadListener extends AppOpenAd.AppOpenAdLoadCallback {
    public final String adId;
    public final AppOpenAdapter adapter;

    public AppOpenLoadListener(AppOpenAdapter adapter, String platId) {
        this.adapter = adapter;
        this.adId = platId;
    }

    @Override
    public void onAdFailedToLoad(@NonNull @NotNull LoadAdError loadAdError) {
        super.onAdFailedToLoad(loadAdError);

        if (DebugConfig.enabled) {
            AdLog.d("third",
                    "[A4G] [开屏] 加载失败，adId：" + adId
                            + " code：" + loadAdError.getCode() + " message：" + loadAdError.toString()
            );
        }

        // The first code is always -1001 and the second is the SDK's. The message is the fixed
        // prefix followed by the error's text.
        adapter.reportLoadFailure(-1001,
                loadAdError.getCode(),
                "AdMob no msg,  onAdFailedToLoad errorMsg = " + loadAdError.toString()
        );
    }

    @Override
    public void onAdLoaded(@NonNull AppOpenAd appOpenAd) {
        super.onAdLoaded(appOpenAd);

        // Immersive mode is set before the ad is stored or reported, so it is already in place for
        // any later show.
        ImmersiveModeHelper.applyImmersiveMode(appOpenAd);

        if (DebugConfig.enabled) {
            AdLog.d("third", "[A4G] [开屏] 加载成功，adId：" + adId);
        }

        // The ad must be stored first because getAd reads it back from the adapter. onAdLoadSuccess
        // comes last, so the adapter is notified only after both listeners are attached.
        AppOpenAdapter.setAd(adapter, appOpenAd);
        AppOpenAdapter.getAd(adapter).setOnPaidEventListener(this::reportPaidEvent);
        AppOpenAdapter.getAd(adapter).setFullScreenContentCallback(new AppOpenContentListener(this));
        adapter.onAdLoadSuccess();
    }

    public final void reportPaidEvent(AdValue value) {
        if (DebugConfig.enabled) {
            AdLog.d(AppOpenAdapter.getTag(adapter), "The ad was onPaidEvent.");
        }

        // The response info is read from the ad currently stored in the adapter, not from the
        // AdValue.
        AdEventData adValueDTO = AdUtils.createAdValueInfo(5,
                value, AppOpenAdapter.getAd(adapter).getResponseInfo()
        );
        // The same AdEventData is reported as a value first and then passed to onAdWillShowWith.
        adapter.reportAdValue(adValueDTO);
        adapter.onAdWillShowWith(adValueDTO);
    }
}
