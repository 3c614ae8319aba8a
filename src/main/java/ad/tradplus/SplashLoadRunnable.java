/*
 * Last step of the splash load: hands the task's id and params, plus the config read in the
 * background, to the owner's loadAdInternal.
 */
package ad.tradplus;

public class SplashLoadRunnable implements java.lang.Runnable {
    public final SplashConfigTask task;
    public final String config;

    public SplashLoadRunnable(SplashConfigTask splashConfigTask, String config) {
        this.task = splashConfigTask;
        this.config = config;
    }

    @Override
    public void run() {
        task.owner.loadAdInternal(task.adId, task.params, config);
    }
}
