/*
 * Last step of the banner load: calls the owner's loadAdInternal with the task's id, size code and
 * params, plus the config read in the background.
 */
package ad.tradplus;

public class BannerLoadRunnable implements java.lang.Runnable {
    public final BannerConfigTask task;
    public final String config;

    public BannerLoadRunnable(BannerConfigTask bannerConfigTask, String config) {
        this.task = bannerConfigTask;
        this.config = config;
    }

    @Override
    public void run() {
        task.owner.loadAdInternal(task.adId, task.adSize, task.params, config);
    }
}
