package com.jalvator.ads.optAdApi.helper;

import java.util.ArrayList;

import ad.loader.AdLoader2;
import ads.manager.AdLoaderRegistry;
import di.OptRewardInterstitialMgr;

/**
 * Pauses, resumes and restarts the auto-loading placements of the placement registries.
 */
public class OptLoaderHelper {

    public static void stopAllAutoLoader() {
        for (AdLoader2 loader : new ArrayList<>(AdLoaderRegistry.getInstance().getAds().values())) {
            if (loader.getAdInfo()) {
                loader.destroy5();
            }
        }
        for (AdLoader2 loader : new ArrayList<>(OptRewardInterstitialMgr.getRegistry().getAds().values())) {
            if (loader.getAdInfo()) {
                loader.destroy5();
            }
        }
    }

    public static void startAllAutoLoader() {
        for (AdLoader2 loader : new ArrayList<>(AdLoaderRegistry.getInstance().getAds().values())) {
            if (loader.getAdInfo()) {
                loader.startWork(true);
            }
        }
        for (AdLoader2 loader : new ArrayList<>(OptRewardInterstitialMgr.getRegistry().getAds().values())) {
            if (loader.getAdInfo()) {
                loader.startWork(true);
            }
        }
    }

    /**
     * After a new config: the placements whose strategy changed get a new loader.
     */
    public static void resetAllAutoLoader() {
        AdLoaderRegistry.getInstance().refreshAds();
        OptRewardInterstitialMgr.getRegistry().refreshAds();
    }
}
