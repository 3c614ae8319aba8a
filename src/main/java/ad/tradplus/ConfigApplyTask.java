/*
 * Runnable that finishes a config-backed load by passing the config read by a ConfigLoadTask to
 * that task's ad's startLoad.
 */
package ad.tradplus;

public class ConfigApplyTask implements Runnable {

    public final ConfigLoadTask loadTask;
    public final String config;

    public ConfigApplyTask(ConfigLoadTask task, String config) {
        this.loadTask = task;
        this.config = config;
    }

    @Override
    public void run() {
        loadTask.rewardAd.startLoad(loadTask.adId, loadTask.params, config);
    }
}
