package com.jalvator.ads.optAdApi.helper;

import java.util.ArrayList;
import java.util.List;

import ad.loader.AdLoader2;
import ad.manager.AdLoaderManager;
import ads.manager.AdLoaderRegistry;
import app.placement.PlacementManager;
import splash.SplashAdRegistry;
import di.OptRewardInterstitialMgr;
import ei.OptVideoMgr;

/**
 * Pauses, resumes and restarts the auto-loading placements of the placement registries.
 */
public class OptLoaderHelper {

    /**
     * The loaders of every placement registry.
     */
    private static List<AdLoader2> loaders() {
        List<AdLoader2> loaders = new ArrayList<>(AdLoaderRegistry.getInstance().getAds().values());
        loaders.addAll(bannerad.AdLoaderRegistry.getInstance().getAds().values());
        loaders.addAll(PlacementManager.getInstance().getLoaders().values());
        loaders.addAll(interstitialad.AdLoaderRegistry.getInstance().getAds().values());
        loaders.addAll(SplashAdRegistry.getInstance().getAds().values());
        loaders.addAll(AdLoaderManager.getInstance().getLoaders().values());
        loaders.addAll(OptRewardInterstitialMgr.getRegistry().getAds().values());
        loaders.addAll(OptVideoMgr.getRegistry().getAds().values());
        return loaders;
    }

    public static void stopAllAutoLoader() {
        for (AdLoader2 loader : loaders()) {
            if (loader.isAutoLoad()) {
                loader.stopWork();
            }
        }
    }

    public static void startAllAutoLoader() {
        for (AdLoader2 loader : loaders()) {
            if (loader.isAutoLoad()) {
                loader.startWork(true);
            }
        }
    }

    /**
     * After a new config: the placements whose strategy changed get a new loader.
     */
    public static void resetAllAutoLoader() {
        AdLoaderRegistry.getInstance().refreshAds();
        bannerad.AdLoaderRegistry.getInstance().refreshAds();
        PlacementManager.getInstance().refreshLoaders();
        interstitialad.AdLoaderRegistry.getInstance().refreshAds();
        SplashAdRegistry.getInstance().refreshAds();
        AdLoaderManager.getInstance().refreshLoaders();
        OptRewardInterstitialMgr.getRegistry().refreshAds();
        OptVideoMgr.getRegistry().refreshAds();
    }
}
