/*
 * Declares what a placement handle offers: its ad type, readiness checks with or without a scene
 * that return an OptAdInfo, loading with a listener, showing by scene name, and shutdown.
 */
package com.jalvator.ads.optAdApi.ad;

import com.jalvator.ads.optAdApi.bean.OptAdInfo;
import com.jalvator.ads.optAdApi.listener.OptAdLoadListener;

/**
 * An ad placement handle of the app.
 */
public interface IOptAd {

    int getAdType();

    OptAdInfo isReady();

    OptAdInfo isReady(String scene);

    void loadAd(boolean canCache, OptAdLoadListener loadListener);

    boolean isLoadComplete();

    void shouldShow(String sceneName);

    void stopAutoLoad();

    void destroy();
}
