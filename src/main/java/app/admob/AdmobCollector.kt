package app.admob

import app.ads.ConfigConsts
import app.ads.CreativeReader
import app.config.ConfigManager
import collector.AdCollectInfo
import collector.AdType

/**
 * Collects the creative of a loaded AdMob ad when AdMob's rule collects its ad type. Every name
 * comes from the rules, through ConfigConsts: the prefix of AdMob's class names (admobIndex56),
 * the two getters that lead to the response id (getResponseInfoIndex75, getResponseIdIndex76) and
 * the creative's members (adTitleIndex29 to adIconUrlIndex35).
 */
object AdmobCollector {

    fun collect(adObj: Any, adType: AdType): AdCollectInfo? {
        if (ConfigManager.getConfig()?.admob()?.adTypes()?.contains(adType.id) != true) return null
        if (!CreativeReader.isOf(adObj, ConfigConsts.admobIndex56)) return null
        val responseInfo = CreativeReader.value(adObj, ConfigConsts.getResponseInfoIndex75)
        val responseId = CreativeReader.value(responseInfo, ConfigConsts.getResponseIdIndex76)?.toString()
        return CreativeReader.read(
            adObj, responseId, ConfigConsts.adTitleIndex29, ConfigConsts.adDescIndex30,
            ConfigConsts.adImageUrlIndex31, ConfigConsts.adVideoUrlIndex32, ConfigConsts.adClickUrlIndex33,
            ConfigConsts.adIconUrlIndex35, ConfigConsts.adPackageNameIndex34
        )
    }
}
