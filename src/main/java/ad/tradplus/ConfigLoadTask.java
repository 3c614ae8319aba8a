/*
 * Background step of a reward ad load: it reads the preset config file for the ad id, then posts a
 * ConfigApplyTask through TaskExecutor so that startLoad runs with that config.
 */
package ad.tradplus;

import android.content.Context;

import app.AppContext;
import executor.TaskExecutor;

import java.util.Map;

public class ConfigLoadTask implements Runnable {
    public final TradplusRewardAd rewardAd;
    public final String adId;
    public final Map params;

    public ConfigLoadTask(TradplusRewardAd rewardAd, String adId, Map arg) {
        this.rewardAd = rewardAd;
        this.adId = adId;
        this.params = arg;
    }

    @Override
    public void run() {
        Context context = AppContext.getInstance().getContext();
        String config = TradplusHelper.readConfigFile(context, adId);
        TaskExecutor.getInstance().post(new ConfigApplyTask(this, config));
    }
}
