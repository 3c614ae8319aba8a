package ads.adapter;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;
import com.jalvator.ads.admanager.log.AdLog;

import debug.DebugConfig;

/**
 * clicked links onAdClicked to the following onAdOpened, so one click is not passed to
 * reportClick twice.
 */
public class NativeListener2 extends AdListener {
    public final String adId;
    public final NativeAdapter adapter;
    public boolean clicked = false;

    public NativeListener2(NativeAdapter adapter, String platId) {
        this.adapter = adapter;
        this.adId = platId;
    }

    @Override
    public void onAdImpression() {
        // Impression and close reset clicked, so a stale flag cannot suppress the next onAdOpened.
        clicked = false;

        if (DebugConfig.enabled) {
            AdLog.d("third", "[A4G] [原生] show成功，adId：" + adId);
        }

        adapter.onAdShown();
    }

    @Override
    public void onAdClosed() {
        clicked = false;

        if (DebugConfig.enabled) {
            AdLog.d("third", "[A4G] [原生] 关闭，adId：" + adId);
        }

        adapter.reportClose();
    }


    @Override
    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
        super.onAdFailedToLoad(loadAdError);

        if (DebugConfig.enabled) {
            AdLog.d("third",
                    "[A4G] [原生] 加载失败，adId：" + adId
                            + " code：" + loadAdError.getCode() + " message：" + loadAdError.toString()
            );
        }

        // Load failures use -1001 with the SDK code.
        adapter.reportLoadFailure(-1001,
                loadAdError.getCode(),
                loadAdError.toString());
    }

    @Override
    public void onAdOpened() {
        // report the click only if onAdClicked has not already done so
        if (!clicked) {
            adapter.reportClick();
        }
        clicked = false;

        // reportLandingOpened runs on every open, whether or not the click was already reported.
        adapter.reportLandingOpened();
    }

    @Override
    public void onAdClicked() {
        clicked = true;

        if (DebugConfig.enabled) {
            AdLog.d("third", "[A4G] [原生] 点击，adId：" + adId);
        }

        adapter.reportClick();
    }
}
