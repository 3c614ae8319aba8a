package splash;

import android.content.Context;

import com.jalvator.ads.ad.data.ControllerData;
import com.jalvator.ads.optBean.net.AdPlacementData;

import ad.loader.AdLoader2;
import app.AppContext;
import app.config2.RemoteConfigManager;

/**
 * The registry of the app-open placements: the rewarded registry's load, stop and refresh
 * over the app-open strategy loaders.
 */
public class SplashAdRegistry extends ads.manager.AdLoaderRegistry {

    public static volatile SplashAdRegistry instance;

    public static SplashAdRegistry getInstance() {
        if (instance == null) {
            synchronized (SplashAdRegistry.class) {
                if (instance == null) {
                    instance = new SplashAdRegistry();
                }
            }
        }
        return instance;
    }

    /**
     * A missing rule or setting yields null; an unknown strategy mode gets the MIX loader.
     */
    @Override
    public AdLoader2 createAd(String placement) {
        final Context appContext = AppContext.getInstance().getContext();
        AdPlacementData.AdPlacementRule curRule = RemoteConfigManager.getInstance().getPlacementRule(appContext, placement);
        if (curRule == null || curRule.getSetting() == null) {
            return null;
        }
        if (curRule.getSetting().getStrategyMode() == ControllerData.STRATEGY_MODE_WATERFALL) {
            return new WaterfallAppOpenLoader(placement);
        } else if (curRule.getSetting().getStrategyMode() == ControllerData.STRATEGY_MODE_MIX_LITE) {
            return new MixLiteAppOpenLoader(placement);
        }
        return new MixAppOpenLoader(placement);
    }
}
