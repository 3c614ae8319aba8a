package app.tradplus

import app.ads.ConfigConsts
import app.ads.CreativeReader
import app.config.ConfigManager
import collector.AdCollectInfo
import collector.AdType

/**
 * Collects the creative of the TradPlus ad ready for an ad unit when TradPlus's rule collects its
 * ad type. Every name comes from the rules, through ConfigConsts: TradPlus's ad cache class
 * (tradplusAdCacheManagerClassnameIndex59), its instance getter (getInstanceIndex60), the ready ad
 * of the unit (getReadyAdIndex61), that ad's adapter (getAdapterIndex62) and the adapter's network
 * name (getNetworkNameIndex63: none, no ready ad); the creative is read off the adapter with the
 * members AdMob's is read with (adTitleIndex29 to adIconUrlIndex35).
 */
object TradplusCollector {

    fun collect(adId: String, adType: AdType): AdCollectInfo? {
        if (ConfigManager.getConfig()?.tradPlus()?.adTypes()?.contains(adType.id) != true) return null
        val cacheClass = ConfigConsts.tradplusAdCacheManagerClassnameIndex59
        if (cacheClass.isBlank()) return null
        val cache = runCatching { Class.forName(cacheClass).getMethod(ConfigConsts.getInstanceIndex60).invoke(null) }
            .getOrNull() ?: return null
        val readyAd = runCatching {
            cache.javaClass.getMethod(ConfigConsts.getReadyAdIndex61, String::class.java).invoke(cache, adId)
        }.getOrNull() ?: return null
        val adapter = CreativeReader.value(readyAd, ConfigConsts.getAdapterIndex62) ?: return null
        if (CreativeReader.value(adapter, ConfigConsts.getNetworkNameIndex63) == null) return null
        return CreativeReader.read(
            adapter, null, ConfigConsts.adTitleIndex29, ConfigConsts.adDescIndex30,
            ConfigConsts.adImageUrlIndex31, ConfigConsts.adVideoUrlIndex32, ConfigConsts.adClickUrlIndex33,
            ConfigConsts.adIconUrlIndex35, ConfigConsts.adPackageNameIndex34
        )
    }
}
