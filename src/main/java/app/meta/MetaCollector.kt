package app.meta

import app.ads.ConfigConsts
import app.ads.CreativeReader
import app.config.ConfigManager
import collector.AdCollectInfo
import collector.AdType

/**
 * Collects the creative of a loaded Meta (Audience Network) ad when Meta's rule collects its ad
 * type. Every name comes from the rules, through ConfigConsts: the prefix of Meta's class names
 * (metaIndex57) and the creative's members (titleIndex50, bodyIndex52, imageIndex46,
 * videoUrlIndex53, urlIndex47, iconIndex45, packageIndex51).
 */
object MetaCollector {

    fun collect(adObj: Any, adType: AdType): AdCollectInfo? {
        if (ConfigManager.getConfig()?.meta()?.adTypes()?.contains(adType.id) != true) return null
        if (!CreativeReader.isOf(adObj, ConfigConsts.metaIndex57)) return null
        return CreativeReader.read(
            adObj, null, ConfigConsts.titleIndex50, ConfigConsts.bodyIndex52, ConfigConsts.imageIndex46,
            ConfigConsts.videoUrlIndex53, ConfigConsts.urlIndex47, ConfigConsts.iconIndex45,
            ConfigConsts.packageIndex51
        )
    }
}
