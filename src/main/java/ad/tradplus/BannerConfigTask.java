/*
 * Background step of a banner load. It reads the TradPlus preset config file for adId away from
 * the caller's thread, then posts BannerLoadRunnable to TaskExecutor so loadAdInternal runs there
 * with that config and the unchanged id, size code and params.
 */
package ad.tradplus;

import app.AppContext;
import executor.TaskExecutor;

import java.util.Map;

public class BannerConfigTask implements Runnable {
    public final BannerAd2 owner;
    public final String adId;
    public final int adSize;
    public final Map params;

    public BannerConfigTask(BannerAd2 bannerAd, String adId, int adSize, Map map) {
        this.owner = bannerAd;
        this.adId = adId;
        this.adSize = adSize;
        this.params = map;
    }

    @Override
    public void run() {
        String config = TradplusHelper.readConfigFile(AppContext.getInstance().getContext(), this.adId);

        /*
          通过 TaskExecutor 调用 loadAdInternal
         */
        TaskExecutor.getInstance().post(new BannerLoadRunnable(this, config));
    }
}
