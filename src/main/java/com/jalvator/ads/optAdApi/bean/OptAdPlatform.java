/*
 * Maps the SDK's integer ad-network ids to network name strings. AdPlatFormId holds the ids and
 * AdPlatFormName holds the matching strings. getPlatFormName joins the two with a switch that
 * pairs each id constant with the name constant of the same field name, and it falls back to
 * "unknown" for any other value. OptAdInfo's isAdmob and isMeta compare stored platform ids
 * against AD_MOB and FACEBOOK from this class.
 */
package com.jalvator.ads.optAdApi.bean;

public class OptAdPlatform {

    /**
     * Ids run from 1 to 39 but are not contiguous: 18, 36 and 37 have no constant, so
     * getPlatFormName returns "unknown" for them.
     */
    public static final class AdPlatFormId {
        /**
         * Ids are plain ints rather than an enum, so any int can be passed to getPlatFormName, and
         * only the switch decides whether it is known.
         */
        public static final int PUB_MATIC = 1;
        public static final int PUB_NATIVE = 2;
        public static final int MOPUB = 3;
        /**
         * OptAdInfo.isAdmob tests against this value; ADMOB_WATERFALL (38) is a separate id and
         * does not match there.
         */
        public static final int AD_MOB = 4;
        public static final int SMAATO = 5;
        /**
         * The field is named TT_TIK while its name string is "pangle"; getPlatFormName pairs them
         * by field name, not by spelling.
         */
        public static final int TT_TIK = 6;
        public static final int IRON = 7;
        public static final int ADCOLONY = 8;
        public static final int APPLOVIN = 9;
        public static final int UNITY_ADS = 10;
        /**
         * OptAdInfo.isMeta tests platform and sub-platform ids against this value, which turns on
         * the metaFactor adjustment in getEcpm.
         */
        public static final int FACEBOOK = 11;
        public static final int VUNGLE = 12;
        public static final int IN_MOBI = 13;
        public static final int MINTEGRAL = 14;
        public static final int TAPJOY = 15;
        public static final int CHARTBOOST = 16;
        public static final int FYBER = 17;
        public static final int BIGO = 19;
        public static final int MAX = 20;
        public static final int LINE = 21;
        public static final int TRADPLUS = 22;
        public static final int HI_SAVANA = 23;
        public static final int HELIUM = 24;
        public static final int MY_TARGET = 25;
        public static final int TOPON = 26;
        public static final int APP_NEXT = 27;
        public static final int A4G = 28;
        public static final int GAM = 29;
        public static final int KWAI = 30;
        public static final int STARTIO = 31;
        public static final int REKLAMUP = 32;
        public static final int YANDEX = 33;
        public static final int AMAZON = 34;
        public static final int ZMATICOO = 35;
        public static final int ADMOB_WATERFALL = 38;
        public static final int VERVE = 39;
    }

    /**
     * The strings do not share one letter case (for example "Vungle", "inMobi", "HiSavana",
     * "MyTarget"), so a caller comparing names must match case exactly or normalize both sides.
     */
    public static final class AdPlatFormName {
        public static final String PUB_MATIC = "pubmatic";
        public static final String PUB_NATIVE = "pubnative";
        public static final String MOPUB = "mopub";
        public static final String AD_MOB = "admob";
        public static final String SMAATO = "smaato";
        public static final String TT_TIK = "pangle";
        public static final String IRON = "iron";
        public static final String ADCOLONY = "adcolony";
        public static final String APPLOVIN = "applovin";
        public static final String UNITY_ADS = "unityads";
        public static final String FACEBOOK = "facebook";
        public static final String VUNGLE = "Vungle";
        public static final String IN_MOBI = "inMobi";
        public static final String MINTEGRAL = "mintegral";
        public static final String TAPJOY = "tapjoy";
        public static final String CHARTBOOST = "chartboost";
        public static final String FYBER = "fyber";
        public static final String BIGO = "bigo";
        public static final String MAX = "max";
        public static final String LINE = "line";
        public static final String TRADPLUS = "tradplus";
        public static final String HI_SAVANA = "HiSavana";
        public static final String HELIUM = "helium";
        public static final String MY_TARGET = "MyTarget";
        public static final String TOPON = "topon";
        public static final String APP_NEXT = "AppNext";
        public static final String A4G = "A4G";
        /**
         * GAM maps to the spelled-out "GoogleAdManager" rather than the field's abbreviation.
         */
        public static final String GAM = "GoogleAdManager";
        public static final String KWAI = "kwai";
        public static final String STARTIO = "startio";
        public static final String REKLAMUP = "RekLamup";
        public static final String YANDEX = "Yandex";
        public static final String AMAZON = "amazon";
        public static final String ZMATICOO = "zmaticoo";
        public static final String ADMOB_WATERFALL = "admob_waterfall";
        public static final String VERVE = "verve";
    }

    /**
     * Returns the name string for a known id and "unknown" otherwise. For example, 11 gives
     * "facebook", 38 gives "admob_waterfall", and 18, 0 or a negative id give "unknown"; the
     * result is never null.
     */
    public static String getPlatFormName(int platformId) {
        String usePlatformName;
        // Each case assigns and breaks, so exactly one branch sets usePlatformName. A new id needs
        // a constant in both nested classes and a case here, or it falls to the default.
        switch (platformId) {
            case AdPlatFormId.PUB_MATIC:
                usePlatformName = AdPlatFormName.PUB_MATIC;
                break;
            case AdPlatFormId.PUB_NATIVE:
                usePlatformName = AdPlatFormName.PUB_NATIVE;
                break;
            case AdPlatFormId.MOPUB:
                usePlatformName = AdPlatFormName.MOPUB;
                break;
            case AdPlatFormId.AD_MOB:
                usePlatformName = AdPlatFormName.AD_MOB;
                break;
            case AdPlatFormId.SMAATO:
                usePlatformName = AdPlatFormName.SMAATO;
                break;
            case AdPlatFormId.TT_TIK:
                usePlatformName = AdPlatFormName.TT_TIK;
                break;
            case AdPlatFormId.IRON:
                usePlatformName = AdPlatFormName.IRON;
                break;
            case AdPlatFormId.ADCOLONY:
                usePlatformName = AdPlatFormName.ADCOLONY;
                break;
            case AdPlatFormId.APPLOVIN:
                usePlatformName = AdPlatFormName.APPLOVIN;
                break;
            case AdPlatFormId.UNITY_ADS:
                usePlatformName = AdPlatFormName.UNITY_ADS;
                break;
            case AdPlatFormId.FACEBOOK:
                usePlatformName = AdPlatFormName.FACEBOOK;
                break;
            case AdPlatFormId.VUNGLE:
                usePlatformName = AdPlatFormName.VUNGLE;
                break;
            case AdPlatFormId.IN_MOBI:
                usePlatformName = AdPlatFormName.IN_MOBI;
                break;
            case AdPlatFormId.MINTEGRAL:
                usePlatformName = AdPlatFormName.MINTEGRAL;
                break;
            case AdPlatFormId.TAPJOY:
                usePlatformName = AdPlatFormName.TAPJOY;
                break;
            case AdPlatFormId.CHARTBOOST:
                usePlatformName = AdPlatFormName.CHARTBOOST;
                break;
            case AdPlatFormId.FYBER:
                usePlatformName = AdPlatFormName.FYBER;
                break;
            case AdPlatFormId.BIGO:
                usePlatformName = AdPlatFormName.BIGO;
                break;
            case AdPlatFormId.MAX:
                usePlatformName = AdPlatFormName.MAX;
                break;
            case AdPlatFormId.LINE:
                usePlatformName = AdPlatFormName.LINE;
                break;
            case AdPlatFormId.TRADPLUS:
                usePlatformName = AdPlatFormName.TRADPLUS;
                break;
            case AdPlatFormId.HI_SAVANA:
                usePlatformName = AdPlatFormName.HI_SAVANA;
                break;
            case AdPlatFormId.HELIUM:
                usePlatformName = AdPlatFormName.HELIUM;
                break;
            case AdPlatFormId.MY_TARGET:
                usePlatformName = AdPlatFormName.MY_TARGET;
                break;
            case AdPlatFormId.TOPON:
                usePlatformName = AdPlatFormName.TOPON;
                break;
            case AdPlatFormId.APP_NEXT:
                usePlatformName = AdPlatFormName.APP_NEXT;
                break;
            case AdPlatFormId.A4G:
                usePlatformName = AdPlatFormName.A4G;
                break;
            case AdPlatFormId.GAM:
                usePlatformName = AdPlatFormName.GAM;
                break;
            case AdPlatFormId.KWAI:
                usePlatformName = AdPlatFormName.KWAI;
                break;
            case AdPlatFormId.STARTIO:
                usePlatformName = AdPlatFormName.STARTIO;
                break;
            case AdPlatFormId.REKLAMUP:
                usePlatformName = AdPlatFormName.REKLAMUP;
                break;
            case AdPlatFormId.YANDEX:
                usePlatformName = AdPlatFormName.YANDEX;
                break;
            case AdPlatFormId.AMAZON:
                usePlatformName = AdPlatFormName.AMAZON;
                break;
            case AdPlatFormId.ZMATICOO:
                usePlatformName = AdPlatFormName.ZMATICOO;
                break;
            // Kept apart from the AD_MOB case: 38 yields "admob_waterfall" while 4 yields "admob".
            case AdPlatFormId.ADMOB_WATERFALL:
                usePlatformName = AdPlatFormName.ADMOB_WATERFALL;
                break;
            case AdPlatFormId.VERVE:
                usePlatformName = AdPlatFormName.VERVE;
                break;
            // Covers every id without a case, including the gaps 18, 36 and 37 and any value
            // outside 1 to 39.
            default:
                usePlatformName = "unknown";
                break;
        }
        // usePlatformName is assigned on every path through the switch, so a string always reaches
        // the caller.
        return usePlatformName;
    }


}
