package interstitialad;

import android.content.Context;

import com.jalvator.ads.ad.data.ControllerData;
import com.jalvator.ads.optBean.net.AdPlacementData;

import java.util.Map;

import ad.loader.AdLoader2;
import app.AppContext;
import app.config2.RemoteConfigManager;

/**
 * The registry of the interstitial placements: the rewarded registry's load, stop and refresh
 * over the interstitial strategy loaders.
 */
public class AdLoaderRegistry extends ads.manager.AdLoaderRegistry {

    public static volatile AdLoaderRegistry instance;

    public static AdLoaderRegistry getInstance() {
        if (instance == null) {
            synchronized (AdLoaderRegistry.class) {
                if (instance == null) {
                    instance = new AdLoaderRegistry();
                }
            }
        }
        return instance;
    }

    public Map<String, AdLoader2> getLoaderMap() {
        return ads;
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
            return new WaterfallInterstitialLoader(placement);
        } else if (curRule.getSetting().getStrategyMode() == ControllerData.STRATEGY_MODE_MIX_LITE) {
            return new MixLiteInterstitialLoader(placement);
        }
        return new MixInterstitialLoader(placement);
    }
}
