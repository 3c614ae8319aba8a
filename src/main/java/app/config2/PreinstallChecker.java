/*
 * Decides whether the install came from a preinstall channel by checking the stored channel for
 * two fixed substrings, and caches the answer in a static field. setAfAttribution can replace the
 * stored channel with the attribution's media source and recomputes the cache, so later
 * isPreinstallChannel calls return without reading the store.
 */
package app.config2;

import com.jalvator.ads.admanager.log.AdLog;

import java.util.Map;

import debug.DebugConfig;
import store.ConfigStore;

/**
 * 预装渠道判断器
 * <p>
 * 负责根据渠道信息判断当前是否为预装渠道
 * 该类不持有任何上下文引用，仅处理纯逻辑计算
 */
public class PreinstallChecker {

    public PreinstallChecker() {
    }

    /**
     * INSTANCE is created when this holder class is first used, which the outer getInstance
     * triggers.
     */
    public static class InstanceHolder {
        public static final PreinstallChecker INSTANCE = new PreinstallChecker();

        public static PreinstallChecker getInstance() {
            return INSTANCE;
        }
    }

    public static PreinstallChecker getInstance() {
        return PreinstallChecker.InstanceHolder.getInstance();
    }

    /**
     * Null until first computed; it is static, so every instance shares it, not only the
     * singleton.
     */
    public static Boolean cachedPreinstall = null;

    /**
     * 是否为预装渠道，结果会被缓存
     */
    public boolean isPreinstallChannel() {
        if (cachedPreinstall == null) {
            String channel = ConfigStore.getChannel();

            cachedPreinstall = channel.contains("onedigitalturbine_int") ||
                    channel.contains("aura_int");
        }
        return cachedPreinstall;
    }

    /**
     * 设置 Af 归因数据
     */
    public void setAfAttribution(Map<String, Object> conversionData) {
        if (DebugConfig.enabled) {
            AdLog.d("worker", "设置Af归因数据: " + conversionData);
        }

        // 解析渠道并缓存预装状态
        String mediaSource = ConfigStore.getChannel();
        // For Organic installs the stored channel is left untouched, and the cache below is
        // recomputed from it.
        if (!"Organic".equals(conversionData.get("af_status"))) {
            Object channelObj = conversionData.get("media_source");
            // A non-organic result with no media_source stores an empty channel, which makes the
            // cached answer false.
            mediaSource = channelObj != null ? channelObj.toString() : "";

            ConfigStore.setChannel(mediaSource);
        }

        // 同步更新缓存（后续调用直接走缓存）
        cachedPreinstall = mediaSource.contains("onedigitalturbine_int") ||
                mediaSource.contains("aura_int");
        if (DebugConfig.enabled) {
            AdLog.d("worker", "是否预装渠道: " + cachedPreinstall);
        }
    }
}
