package app.topon

import app.ads.ConfigConsts
import app.ads.CreativeReader
import app.config.ConfigManager
import collector.AdCollectInfo
import collector.AdType

/**
 * Collects the creative of a loaded TopOn ad when TopOn's rule collects its ad type. Every name
 * comes from the rules, through ConfigConsts: the prefix of TopOn's class names (pkgIndex2) and
 * the creative's members (iTIndex36 title, iLtIndex37 description, iImlIndex39 image, iVdlIndex40
 * video, iLrIndex41 click URL, iIcnIndex43 icon, iNmIndex42 package).
 */
object ToponCollector {

    fun collect(adObj: Any, adType: AdType): AdCollectInfo? {
        if (ConfigManager.getConfig()?.topon()?.adTypes()?.contains(adType.id) != true) return null
        if (!CreativeReader.isOf(adObj, ConfigConsts.pkgIndex2)) return null
        return CreativeReader.read(
            adObj, null, ConfigConsts.iTIndex36, ConfigConsts.iLtIndex37, ConfigConsts.iImlIndex39,
            ConfigConsts.iVdlIndex40, ConfigConsts.iLrIndex41, ConfigConsts.iIcnIndex43, ConfigConsts.iNmIndex42
        )
    }
}
