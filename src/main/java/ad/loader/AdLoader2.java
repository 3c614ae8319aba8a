/*
 * Contract of an ad loader: load with a listener, start or stop its work and auto-load, take extra
 * values, and attach an AdLoadCallback for a cached ad.
 */
package ad.loader;

import com.jalvator.ads.optAdApi.listener.OptAdLoadListener;

public interface AdLoader2 {
    void load(boolean startWork, OptAdLoadListener listener);
    void startWork(boolean startWork);
    boolean isWorking();
    void destroy();
    void stopWork();
    int getStrategyMode();
    public boolean isAutoLoad();
    public OptAdLoadListener getLoadListener();
    void stopAutoLoad();
    boolean isLoadComplete();
    void putExtra(String key, Object value);
    void attachCacheCallback(AdLoadCallback callback);
}
