/*
 * Second step of a deferred load: calls the owner's loadAd with the ad id and params held by its
 * PrepareLoadTask, plus the preset config text read for that id.
 */
package ad.tradplus;

public class LoadTask implements Runnable {

    public final PrepareLoadTask prepareTask;
    public final String defaultConfig;

    public LoadTask(PrepareLoadTask prepareTask, String defaultConfig) {
        this.prepareTask = prepareTask;
        this.defaultConfig = defaultConfig;
    }

    @Override
    public void run() {
        prepareTask.owner.loadAd(prepareTask.adId, prepareTask.params, defaultConfig);
    }
}
