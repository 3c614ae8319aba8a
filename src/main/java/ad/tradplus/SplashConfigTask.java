/*
 * Background step of a splash load. It reads the preset config file for adId away from the calling
 * thread, then posts SplashLoadRunnable to TaskExecutor so loadAdInternal continues there with
 * that config and the original params.
 */
package ad.tradplus;

import app.AppContext;
import executor.TaskExecutor;

import java.util.Map;

public class SplashConfigTask implements Runnable {
    public final SplashAd2 owner;
    public final String adId;
    public final Map params;

    public SplashConfigTask(SplashAd2 splashAd, String adId, Map map) {
        this.owner = splashAd;
        this.adId = adId;
        this.params = map;
    }

    @Override
    public void run() {
        String config = TradplusHelper.readConfigFile(AppContext.getInstance().getContext(), this.adId);

        /*
          通过 TaskExecutor 调用 loadAdInternal
         */
        TaskExecutor.getInstance().post(new SplashLoadRunnable(this, config));
    }
}
