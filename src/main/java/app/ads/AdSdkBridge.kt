package app.ads

import android.annotation.SuppressLint
import android.content.Context
import app.admob.AdmobCollector
import app.config.ConfigManager
import debug.DebugConfig
import app.log.Logger
import app.meta.MetaCollector
import collector.AdCollectInfo
import app.sdk.AdSdkApi
import collector.AdType
import collector.PlatformType
import app.storage.MmkvStore
import app.topon.ToponCollector
import app.tradplus.TradplusCollector
import java.lang.reflect.Method
import java.lang.reflect.Proxy

object AdSdkBridge : AdSdkApi {
    // 全局Context
    @SuppressLint("StaticFieldLeak")
    private var appContext: Context? = null

    override fun init(context: Context) {
        appContext = context.applicationContext
        MmkvStore.initialize()
        ConfigManager.init(context.applicationContext)
    }

    override fun setStoragePath(path: String) {
        ConfigManager.setConfigPath(path)
    }

    override fun collectAd(adObj: Any, platformType: PlatformType, adType: AdType): AdCollectInfo? {
        if (appContext == null) {
            if (DebugConfig.enabled) Logger.log("SDK has not been init!")
            return null
        }

        if (ConfigManager.getConfig() == null) {
            if (DebugConfig.enabled) Logger.log("No config found!")
            return null
        }

        if (DebugConfig.enabled) Logger.log("开始采集 平台类型: ${platformType.name}, 广告类型: ${adType.name} adObj: ${adObj.hashCode()}")


        val result = runCatching {
            when (platformType) {
                PlatformType.PLATFORM_ADMOB -> AdmobCollector.collect(adObj, adType)
                PlatformType.PLATFORM_META -> MetaCollector.collect(adObj, adType)
                PlatformType.PLATFORM_TRADPLUS -> {
                    if (adObj is String) {
                        TradplusCollector.collect(adObj, adType)
                    } else {
                        if (DebugConfig.enabled) Logger.log("Tradplus adObj must be a String of adId")
                        null
                    }
                }

                PlatformType.PLATFORM_TOPON -> ToponCollector.collect(adObj, adType)
                else -> {
                    if (DebugConfig.enabled) Logger.log("不支持的广告平台类型: ${platformType.name}")
                    null
                }
            }
        }.onSuccess {
            if (DebugConfig.enabled) Logger.log("采集结束 平台类型: ${platformType.name}, 广告类型: ${adType.name} adObj: ${adObj.hashCode()}")
        }.onFailure { error ->
            if (DebugConfig.enabled) Logger.log("采集异常 平台类型: ${platformType.name}, 广告类型: ${adType.name} adObj: ${adObj.hashCode()} error: ${error.message}")
        }.getOrNull()

        return result
    }

    private fun invokeProxy(proxy: Any?, method: Method, os: Array<out Any>?): Any? {
        return if (os != null) {
            method.invoke(this, *os)
        } else {
            method.invoke(this)
        }
    }

    fun createApi(): AdSdkApi {
        return Proxy.newProxyInstance(
            AdSdkApi::class.java.classLoader,
            arrayOf(AdSdkApi::class.java)
        ) { proxy, method, args ->
            invokeProxy(proxy, method, args)
        } as AdSdkApi
    }


    fun getAppContext(): Context? = appContext
}
