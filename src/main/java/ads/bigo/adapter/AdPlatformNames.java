/*
 * Turns an internal ad platform id into the short network name that is sent with Bigo bid results,
 * falling back to the name that OptAdPlatform gives for the id.
 */
package ads.bigo.adapter;

import com.jalvator.ads.optAdApi.bean.OptAdPlatform;

/**
 * 将sdk内部的平台id转为第三方规定的名称。
 * */
public class AdPlatformNames {

    public static String getNetworkName(int optPlatform) {
        // The switch overrides this default for five ids and any other id keeps it; APPLOVIN and
        // MAX both map to "applovin".
        String name = OptAdPlatform.getPlatFormName(optPlatform);
        switch (optPlatform) {
            case OptAdPlatform.AdPlatFormId.AD_MOB:
                name = "admob";
                break;
            case OptAdPlatform.AdPlatFormId.IRON:
                name = "is";
                break;
            case OptAdPlatform.AdPlatFormId.FACEBOOK:
                name = "fb";
                break;
            case OptAdPlatform.AdPlatFormId.APPLOVIN:
            case OptAdPlatform.AdPlatFormId.MAX:
                name = "applovin";
                break;
            default:
                break;
        }
        return name;
    }

}
