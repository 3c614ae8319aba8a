/*
 * First step of a deferred load. When run, it reads the ad unit's preset config from assets, then
 * posts a LoadTask carrying that text (or null when there is none) to TaskExecutor, which calls
 * back into TradplusVideoAd.loadAd.
 */
package ad.tradplus;

import java.util.Map;

import app.AppContext;

import executor.TaskExecutor;

public class PrepareLoadTask implements Runnable {

    public final TradplusVideoAd owner;
    public final String adId;
    public final Map params;

    public PrepareLoadTask(TradplusVideoAd owner, String adId, Map params) {
        this.owner = owner;
        this.adId = adId;
        this.params = params;
    }

    @Override
    public void run() {
        String configFileContents = TradplusHelper.readConfigFile(AppContext.getInstance().getContext(), adId);
        TaskExecutor.getInstance().post(new LoadTask(this, configFileContents));
    }
}
