/*
 * Loads, caches and periodically refreshes the ad configuration for four ad platforms, and keeps
 * the result in memory as a ConfigBundle. init starts a coroutine that restores the encoded rule
 * set from MmkvStore and parses it. If the stored timestamp is older than CACH_S, the coroutine
 * also requests new rules from ConfigApi, merges them into rulesConfig, stores them again and
 * re-parses. rescheduleUpdate then keeps one GlobalScope job that waits until the next expiry and
 * repeats the fetch. The fields config, rulesConfig, loadCount and updateJob are shared by init,
 * the fetch and the refresh job.
 */
package app.config

import android.content.Context
import app.ads.ConfigConsts
import collector.PlatformType as AdPlatformType
import collector.AdType
import app.config.remote.ConfigApi
import app.config.remote.ConfigRequest
import app.config.remote.ConfigRequestItem
import app.config.remote.ConfigRule
import app.config.remote.RulesConfig
import debug.DebugConfig
import app.log.Logger as AppLog
import app.storage.MmkvStore
import util.EncodeUtils
import com.google.gson.Gson
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.atomic.AtomicBoolean

object ConfigManager {
    /**
     * Freshness window in milliseconds: 21,600,000 / 3,600,000 = 6 hours. isExpired and the delay
     * in rescheduleUpdate both measure against it.
     */
    private const val CACH_S = 21600000L
    private var updateJob: Job? = null
    private var configPath: String? = null
    private var config: ConfigBundle? = null
    private var api: ConfigApi? = null
    /**
     * Counts fetch attempts since the last success. It is reset to 0 on a successful response, or
     * after it reaches 3 in fetchRemoteConfig.
     */
    private var loadCount = 0
    private val gson by lazy { Gson() }
    private var rulesConfig: RulesConfig? = null

    /**
     * Set to true only at the end of the init coroutine, after the config has been loaded or
     * fetched and the refresh job has been scheduled.
     */
    private val initialized = AtomicBoolean(false)

    /**
     * Scans the held rules for a matching platformId and returns that rule's updateTime. It
     * returns 0 when no rules are held or none match. buildRequest sends this value for each
     * platform.
     */
    fun getRuleValue(type: AdPlatformType): Long {
        val rules = rulesConfig?.rules() ?: return 0L
        for (rule in rules) {
            if (rule.platformId() == type.id) return rule.updateTime()
        }
        return 0L
    }

    /**
     * Adds one item per AdPlatformType entry, in enum order. A platform missing from the index map
     * gets 1, and a platform with no stored rule is sent with time 0.
     */
    private fun buildRequest(): ConfigRequest {
        val items = ArrayList<ConfigRequestItem>()
        AdPlatformType.entries.forEach {
            items.add(
                ConfigRequestItem(
                    it.id,
                    ConfigConsts.getPlatformIndexMap()[it] ?: 1,
                    getRuleValue(it)
                )
            )
        }
        return ConfigRequest(items)
    }

    @OptIn(DelicateCoroutinesApi::class)
    @Synchronized
    fun init(context: Context) {
        // A finished init makes later calls no-ops. The cancel below drops any pending refresh
        // before a new cycle starts.
        if (initialized.get()) {
            return
        }
        updateJob?.cancel()
        GlobalScope.launch {
            loadLocalConfigData()
            if (DebugConfig.enabled) {
                AppLog.info("ConfigManager load local config ${if (config != null) "success" else "fail"}")
            }
            // When the local data is still fresh, the network is skipped and only the next refresh
            // is scheduled, for the time left in the window.
            if (!isExpired()) {
                rescheduleUpdate(context)
                initialized.set(true)
                return@launch
            }
            // Reached only when the data is expired or nothing was stored. config can still be
            // null afterwards if both the local load and the request failed.
            fetchRemoteConfig()
            if (DebugConfig.enabled) {
                AppLog.info("ConfigManager load remote config ${if (config != null) "success" else "fail"}")
            }
            config?.let {
                it.admob()?.adTypes()?.let {
                    if (DebugConfig.enabled) {
                        AppLog.debug("ConfigManager admob支持类型: $it")
                    }
                }
                it.meta()?.adTypes()?.let {
                    if (DebugConfig.enabled) {
                        AppLog.debug("ConfigManager meta支持类型: $it")
                    }
                }
                it.topon()?.adTypes()?.let {
                    if (DebugConfig.enabled) {
                        AppLog.debug("ConfigManager topon支持类型: $it")
                    }
                }
                it.tradPlus()?.adTypes()?.let {
                    if (DebugConfig.enabled) {
                        AppLog.debug("ConfigManager tradplus支持类型: $it")
                    }
                }
            }
            rescheduleUpdate(context)
            initialized.set(true)
        }
    }

    /**
     * An empty or missing stored rule string zeroes the timestamp. With a stamp of 0, now minus 0
     * is far above 21,600,000, so init always fetches when nothing usable is stored.
     */
    private fun isExpired(): Boolean {
        if (MmkvStore.getString("KauvBwup1iv7g2cWkZIU")?.length?.let { it > 0 } != true) {
            MmkvStore.putLong("ldYUbEBsqPJeY5LZ4Bf3", 0L)
        }
        return (System.currentTimeMillis() - MmkvStore.getLong("ldYUbEBsqPJeY5LZ4Bf3", 0L)) > CACH_S
    }

    /**
     * Does nothing if a bundle is already in memory. Otherwise it decodes the stored string, maps
     * it to RulesConfig with Gson, parses it, and keeps it as rulesConfig so later fetches merge
     * into it. Any exception is swallowed by runCatching and leaves both fields unchanged.
     */
    private fun loadLocalConfigData() {
        runCatching {
            if (config == null) {
                MmkvStore.getString("KauvBwup1iv7g2cWkZIU")
                    ?.takeIf { it.isNotEmpty() }
                    ?.let {
                        val dc = EncodeUtils.decode(it)
                        if (DebugConfig.enabled) {
                            AppLog.debug("ConfigManager loadLocalConfig configStringDecrypt: $dc")
                        }
                        gson.fromJson(dc, RulesConfig::class.java).also { rc ->
                            parseConfig(rc)
                            rulesConfig = rc
                        }
                    } ?: run {
                    if (DebugConfig.enabled) {
                        AppLog.info("ConfigManager loadLocalConfig configString is empty")
                    }
                }
            }
        }
    }

    private suspend fun fetchRemoteConfig() {
        // Incremented before the attempt, so a failure or an unsuccessful response still counts
        // toward the limit of three.
        loadCount++
        if (DebugConfig.enabled) {
            AppLog.info("ConfigManager start request config $loadCount times")
        }
        runCatching {
            if (api == null) {
                api = ConfigApi.create()
            }
            // Uses plain let, so the block also runs with a null response. An unsuccessful or null
            // response leaves the timestamp unchanged, so the data stays expired.
            api?.request(buildRequest()).let {
                if (it?.success() == true) {
                    // A successful response resets the counter and stamps the time, even when it
                    // carries no rules.
                    loadCount = 0
                    MmkvStore.putLong(
                        "ldYUbEBsqPJeY5LZ4Bf3",
                        System.currentTimeMillis()
                    )
                    if (!(it.rules()?.rules().isNullOrEmpty())) {
                        val rc = it.rules()
                        if (rc != null) {
                            if (DebugConfig.enabled) {
                                AppLog.debug("ConfigManager 远程获取的配置:$rc")
                            }
                            // The merge must come first: parseConfig then sees the merged set,
                            // including platforms absent from this response. It compares each
                            // rule's updateTime with the bundle currently in memory.
                            updateRulesData(rc)
                            parseConfig(rulesConfig ?: rc)
                            if (DebugConfig.enabled) {
                                AppLog.info("ConfigManager remote config data is not empty")
                            }
                        }
                    } else {
                        // This clears the bundle, the stored string and rulesConfig.
                        // getRuleValue therefore returns 0 until new rules arrive.
                        config = null
                        rulesConfig = null
                        // With the stored string empty, isExpired zeroes the stamp on the next
                        // init. A restart therefore fetches again, even though this success was
                        // just stamped.
                        MmkvStore.putString("KauvBwup1iv7g2cWkZIU", "")
                        if (DebugConfig.enabled) {
                            AppLog.info("ConfigManager remote config data is empty")
                        }
                    }
                }
            }
        }.onFailure {
            if (DebugConfig.enabled) {
                AppLog.error("ConfigManager loadRemoteConfig with exp: ${it.message}")
            }
        }
        // After three unsuccessful attempts, the stamp is set to now anyway. Trace: the first
        // failure leaves an old stamp, so the delay in rescheduleUpdate becomes the 15 s minimum.
        // The third failure stamps now, so the next attempt waits about 6 hours.
        if (loadCount >= 3) {
            if (DebugConfig.enabled) {
                AppLog.info("ConfigManager update config $loadCount times over 3,force cool down")
            }
            MmkvStore.putLong(
                "ldYUbEBsqPJeY5LZ4Bf3",
                System.currentTimeMillis()
            )
            loadCount = 0
        }
    }

    /**
     * Builds new per-platform entries from rc. An entry whose rule updateTime matches the one in
     * the current bundle is reused without decoding. A platform with no rule in rc ends up null.
     * Each rule runs in its own runCatching, so one bad rule leaves the others intact.
     */
    private fun parseConfig(rc: RulesConfig) {
        if (DebugConfig.enabled) {
            AppLog.info("ConfigManager parseConfig:$rc")
        }
        var admob: AdmobConfig? = null
        var meta: MetaConfig? = null
        var topon: ToponConfig? = null
        var tradplus: TradPlusConfig? = null

        rc.rules()?.forEach { rule ->
            runCatching {
                when (rule.platformId()) {
                    AdPlatformType.PLATFORM_ADMOB.id -> {
                        // Example: the held admob entry has updateTime 5. A rule with 5 reuses it,
                        // while a rule with 6 decodes and parses the content again. A null content
                        // leaves admob null.
                        if (config == null || config?.admob() == null || rule.updateTime() != config!!.admob()?.updateTime()) {
                            rule.content()?.let { rc ->
                                val decrypt = EncodeUtils.decode(rc)
                                // JSONObject throws on text that is not JSON, which aborts only
                                // this rule. A non-blank "pp" value is passed to
                                // ConfigConsts.loadConfig before AdmobConfig.parse runs.
                                JSONObject(decrypt).optString("pp", "").takeIf { it.isNotBlank() }
                                    ?.let { ConfigConsts.loadConfig(it) }
                                admob = AdmobConfig.parse(decrypt)
                                admob?.setAdTypes(expandBannerTypes(rule.adTypes()?.toMutableList()))
                                admob?.setUpdateTime(
                                    rule.updateTime()
                                )
                            }
                        } else {
                            if (DebugConfig.enabled) {
                                AppLog.info("ConfigManager admob 配置更新时间一致,使用本地配置")
                            }
                            admob = config?.admob()
                        }
                    }

                    AdPlatformType.PLATFORM_META.id -> {
                        if (config == null || config?.meta() == null || rule.updateTime() != config!!.meta()?.updateTime()) {
                            rule.content()?.let { rc ->
                                meta = gson.fromJson(
                                    EncodeUtils.decode(rc),
                                    MetaConfig::class.java
                                ).takeIf { it.appId() != null && it.appKey() != null }
                                // Meta is kept only when both appId and appKey are non-null.
                                // Otherwise meta is null, and the ad types, time and configString
                                // steps are skipped.
                                meta?.setAdTypes(expandBannerTypes(rule.adTypes()?.toMutableList()))
                                meta?.setUpdateTime(
                                    rule.updateTime()
                                )
                                meta?.configString()?.let { cfg -> ConfigConsts.loadConfig(cfg) }
                            }
                        } else {
                            if (DebugConfig.enabled) {
                                AppLog.info("ConfigManager meta 配置更新时间一致,使用本地配置")
                            }
                            meta = config?.meta()
                        }
                    }

                    AdPlatformType.PLATFORM_TOPON.id -> {
                        if (config == null || config?.topon() == null || rule.updateTime() != config!!.topon()?.updateTime()) {
                            rule.content()?.let { rc ->
                                topon = gson.fromJson(
                                    EncodeUtils.decode(rc),
                                    ToponConfig::class.java
                                )
                                    .takeIf { (it.appId() != null || it.appKey() != null) && it.placementId() != null }
                                // TopOn is kept when placementId is present together with at least
                                // one of appId or appKey.
                                topon?.setAdTypes(expandBannerTypes(rule.adTypes()?.toMutableList()))
                                topon?.setUpdateTime(
                                    rule.updateTime()
                                )
                            }
                        } else {
                            if (DebugConfig.enabled) {
                                AppLog.info("ConfigManager topon 配置更新时间一致,使用本地配置")
                            }
                            topon = config?.topon()
                        }
                    }

                    AdPlatformType.PLATFORM_TRADPLUS.id -> {
                        if (config == null || config?.tradPlus() == null || rule.updateTime() != config!!.tradPlus()?.updateTime()) {
                            rule.content()?.let { rc ->
                                tradplus = gson.fromJson(
                                    EncodeUtils.decode(rc), TradPlusConfig::class.java
                                ).takeIf { it.appId() != null || it.appKey() != null }
                                // TradPlus is kept when at least one of appId or appKey is
                                // present.
                                tradplus?.setAdTypes(expandBannerTypes(rule.adTypes()?.toMutableList()))
                                tradplus?.setUpdateTime(
                                    rule.updateTime()
                                )
                            }
                        } else {
                            if (DebugConfig.enabled) {
                                AppLog.info("ConfigManager tradplus 配置更新时间一致,使用本地配置")
                            }
                            tradplus = config?.tradPlus()
                        }
                    }
                }
            }.onFailure {
                if (DebugConfig.enabled) {
                    AppLog.error("ConfigManager parseConfig with exp: ${it.message}")
                }
            }
        }

        // The bundle is replaced only if at least one platform produced an entry. If every rule
        // failed or was rejected, the previous bundle stays.
        if (admob != null || meta != null || topon != null || tradplus != null) {
            config = ConfigBundle(meta, admob, topon, tradplus)
        }
        if (DebugConfig.enabled) {
            AppLog.debug("ConfigManager 解析后的admob配置:${config?.admob()}")
        }
        if (DebugConfig.enabled) {
            AppLog.debug("ConfigManager 解析后的meta配置:${config?.meta()}")
        }
        if (DebugConfig.enabled) {
            AppLog.debug("ConfigManager 解析后的topon配置:${config?.topon()}")
        }
        if (DebugConfig.enabled) {
            AppLog.debug("ConfigManager 解析后的tradplus配置:${config?.tradPlus()}")
        }
    }

    /**
     * Mutates the given list, which callers pass as a fresh copy from toMutableList. Example:
     * [banner, X] becomes [banner, X, native banner]. A list without banner is returned unchanged,
     * and null stays null.
     */
    private fun expandBannerTypes(list: MutableList<Int>?): List<Int>? {
        if (list == null) return null
        if (list.contains(AdType.TYPE_BANNER.id)) {
            list.add(AdType.TYPE_NATIVE_BANNER.id)
        }
        return list.toList()
    }

    @OptIn(DelicateCoroutinesApi::class)
    private fun rescheduleUpdate(application: Context) {
        // Cancelling first keeps a single refresh chain. The job calls this method again after
        // each fetch, which schedules the next one.
        updateJob?.cancel()
        val lastTime = MmkvStore.getLong("ldYUbEBsqPJeY5LZ4Bf3", 0L)
        val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
        if (DebugConfig.enabled) {
            AppLog.info("ConfigManager 上次加载时间: ${dateFormat.format(Date(lastTime))}")
        }
        // Example: a stamp 2 hours old gives about 4 hours. A stamp of 0, or a stamp older than 6
        // hours, gives the 15,000 ms minimum.
        val delay = (lastTime + CACH_S - System.currentTimeMillis()).coerceAtLeast(15_000)
        updateJob = GlobalScope.launch {
            delay(delay)
            // When MmkvStore is not ready, neither a fetch nor a reschedule happens, so the
            // refresh chain stops until init or another path schedules it.
            if (MmkvStore.isReady()) {
                fetchRemoteConfig()
                rescheduleUpdate(application)
            } else {
                if (DebugConfig.enabled) {
                    AppLog.error("configManager Mkv is not available, skip config update")
                }
            }
        }

        if (DebugConfig.enabled) {
            AppLog.info("ConfigManager 下次更新时间: ${dateFormat.format(Date(System.currentTimeMillis() + delay))}")
        }
    }

    fun setConfigPath(path: String) {
        this.configPath = path
    }

    /**
     * Returns the in-memory bundle. It is null before any successful parse and after a successful
     * response with an empty rule list.
     */
    fun getConfig(): ConfigBundle? {
        return config
    }

    /**
     * Merges by platformId. A held rule with a different updateTime is overwritten in place with
     * the new content, time and ad types. An unknown platform is appended, and platforms absent
     * from newRules are kept. The merged set is then serialised with Gson, encoded, and stored
     * only when the encoded text is non-empty.
     */
    private fun updateRulesData(newRules: RulesConfig) {
        if (DebugConfig.enabled) {
            AppLog.debug("ConfigManager updateRulesData:$newRules")
        }
        val currentRules = ArrayList<ConfigRule>()
        rulesConfig?.rules()?.let {
            currentRules.addAll(it)
        }
        newRules.rules()?.let { rules ->
            rules.forEach { rule ->
                val matched = currentRules.find { it.platformId() == rule.platformId() }
                matched?.let {
                    if (it.updateTime() != rule.updateTime()) {
                        it.setContent(rule.content())
                        it.setUpdateTime(rule.updateTime())
                        it.setAdTypes(rule.adTypes())
                    }
                } ?: run {
                    currentRules.add(rule)
                }
            }
        }
        // rulesConfig is replaced before storing, so getRuleValue reflects the merge even if the
        // encoded string comes back empty and nothing is written.
        rulesConfig = RulesConfig(currentRules)
        val updatedRulesDataJson = gson.toJson(rulesConfig)
        if (DebugConfig.enabled) {
            AppLog.debug("ConfigManager updatedRulesDataJson: $updatedRulesDataJson")
        }
        val encrypted: String = EncodeUtils.encode(updatedRulesDataJson)
        if (encrypted.isNotEmpty()) {
            MmkvStore.putString(
                "KauvBwup1iv7g2cWkZIU",
                encrypted
            ) // 编码后再存储到本地
        }
    }
}
