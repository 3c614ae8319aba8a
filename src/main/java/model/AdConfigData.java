package model;

import android.text.TextUtils;

import com.jalvator.ads.ad.data.AdnData;
import com.jalvator.ads.ad.data.GlobalConfig;
import com.jalvator.ads.optBean.net.AdConfigRsp;
import com.jalvator.ads.optBean.net.AdPlacementData;

import java.util.HashMap;

/**
 * The ad config in use, from a config answer: its rules by placement, its ad networks by id and
 * which of them are enabled. Rules read from the asset config are marked as local.
 */
public class AdConfigData {

    private final AdPlacementData data;
    private final HashMap<Integer, AdnData> adnDataMap = new HashMap<>();
    private final HashMap<Integer, Boolean> enabledMap = new HashMap<>();

    public AdConfigData(AdConfigRsp rsp, boolean fromAssets) {
        this.data = rsp.getAdConfigData();
        if (data.getAdns() != null) {
            for (AdnData adn : data.getAdns()) {
                adnDataMap.put(adn.getAdnId(), adn);
                enabledMap.put(adn.getAdnId(), adn.isEnabled());
            }
        }
        if (data.getPlacements() != null) {
            for (AdPlacementData.AdPlacementRule rule : data.getPlacements()) {
                rule.getAdExtraInfo().setLocalConfig(fromAssets ? 1 : 0);
            }
        }
    }

    public AdPlacementData getData() {
        return data;
    }

    public HashMap<Integer, AdnData> getAdnDataMap() {
        return adnDataMap;
    }

    public HashMap<Integer, Boolean> getEnabledMap() {
        return enabledMap;
    }

    public GlobalConfig getGlobalConfig() {
        return data.getGlobalConfig();
    }

    /**
     * The first rule of the placement whose network is unset or the given one; null if none.
     */
    public AdPlacementData.AdPlacementRule getRule(String placementId, String networkType) {
        if (data.getPlacements() == null) {
            return null;
        }
        for (AdPlacementData.AdPlacementRule rule : data.getPlacements()) {
            if (TextUtils.equals(placementId, rule.getPlacementId())
                    && (TextUtils.isEmpty(rule.getNetwork()) || rule.getNetwork().equals(networkType))) {
                return rule;
            }
        }
        return null;
    }
}
