package app.sdk

import android.content.Context
import collector.AdCollectInfo
import collector.AdType
import collector.PlatformType

/**
 * The ad-creative collection's calls: its start, where its rules are kept, and the collection of
 * one loaded ad of a network (null when nothing is collected).
 */
interface AdSdkApi {
    fun init(context: Context)

    fun setStoragePath(path: String)

    fun collectAd(adObj: Any, platformType: PlatformType, adType: AdType): AdCollectInfo?
}
