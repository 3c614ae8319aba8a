/*
 * Turns a MAX mediation ad into the app's AdEventData record and maps MAX's network name to an
 * OptAdPlatform id. toAdInfo calls getNetworkId, so the revenue record and the network id both
 * come from the same MaxAd.
 */
package ads.max;

import com.applovin.mediation.MaxAd;
import com.jalvator.ads.optAdApi.bean.OptAdPlatform;

import event.AdEventData;

/**
 * AdEventData 转换器
 */
public class MaxAdInfoMapper {

    /**
     * 转换 AdEventData
     *
     * @param ad MaxAd
     * @param adFormat adFormat
     * @return AdEventData
     */
    public static AdEventData toAdInfo(MaxAd ad, int adFormat) {
        // Revenue is multiplied by 1000, so 0.0025 becomes 2.5. The currency is fixed to USD, and
        // adFormat is passed through unchanged from the caller.
        return new AdEventData(
                ad.getRevenue() * 1000,
                "USD",
                1,
                OptAdPlatform.getPlatFormName(OptAdPlatform.AdPlatFormId.MAX),
                adFormat,
                getNetworkId(ad),
                ""
        );
    }

    /**
     * 将 Max 返回的渠道名称转换为平台 id
     *
     * @param ad ad
     * @return 平台 id
     */
    public static int getNetworkId(MaxAd ad) {
        // Upper-casing makes the checks case-insensitive. The branches are tried in order and the
        // first match wins, so a name containing both GOOGLE and UNITY maps to AD_MOB.
        String networkName = ad.getNetworkName().toUpperCase();
        if (networkName.contains("GOOGLE") || networkName.contains("ADMOB")) { // Google / AdMob
            return OptAdPlatform.AdPlatFormId.AD_MOB;
        } else if (networkName.contains("META") || networkName.contains("FACEBOOK")) { // Meta / Facebook
            return OptAdPlatform.AdPlatFormId.FACEBOOK;
        } else if (networkName.equals("PANGLE") || networkName.contains("BYTEDANCE")) { // Pangle / Bytedance
            return OptAdPlatform.AdPlatFormId.TT_TIK;
        } else if (networkName.contains("LIFTOFF") || networkName.contains("VUNGLE")) { // Liftoff / Vungle
            return OptAdPlatform.AdPlatFormId.VUNGLE;
        } else if (networkName.contains("INMOBI")) { // InMobi
            return OptAdPlatform.AdPlatFormId.IN_MOBI;
        } else if (networkName.contains("MINTEGRAL")) { // Mintegral
            return OptAdPlatform.AdPlatFormId.MINTEGRAL;
        } else if (networkName.contains("BIGO")) { // Bigo
            return OptAdPlatform.AdPlatFormId.BIGO;
        } else if (networkName.contains("APPLOVIN")) { // AppLovin
            return OptAdPlatform.AdPlatFormId.APPLOVIN;
        } else if (networkName.contains("CHARTBOOST")) { // Chartboost
            return OptAdPlatform.AdPlatFormId.CHARTBOOST;
        } else if (networkName.contains("UNITY")) { // Unity
            return OptAdPlatform.AdPlatFormId.UNITY_ADS;
        } else if (networkName.contains("FYBER")) { // Fyber
            return OptAdPlatform.AdPlatFormId.FYBER;
        } else if (networkName.contains("VERVE")) { // Verve
            return OptAdPlatform.AdPlatFormId.VERVE;
        } else { // 默认 Max
            return OptAdPlatform.AdPlatFormId.MAX;
        }
    }

}
