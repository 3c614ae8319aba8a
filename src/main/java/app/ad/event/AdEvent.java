/*
 * Base for ad tracking events. Subclasses supply the event type and their own JSON, and can start
 * from buildBaseJson, which writes the event name, timestamp, app id and the shared ad fields.
 * applyAdInfo copies those shared fields from an AdExtraInfo, so it must run before buildBaseJson
 * for them to appear. Fields still at -1 or empty are left out by putIfValid.
 */
package app.ad.event;

import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import app.config2.AdConfig2;
import org.jetbrains.annotations.NotNull;
import placement.AdExtraInfo;
import tracking.EventType;

public abstract class AdEvent {
    public EventType eventType;
    /**
     * A value of -1 marks an unset field, and putIfValid drops it because it is negative.
     */
    public int localConfig = -1;
    /**
     * Set when the event object is created, not when it is serialized.
     */
    public long timestamp = System.currentTimeMillis();
    public long ruleId = -1;
    public long abtId = -1;
    public int placementAdType = -1;
    public String placementId = "";

    public int getLocalConfig() {
        return localConfig;
    }

    public void setPlacementId(final String placementId) {
        this.placementId = placementId;
    }

    public void setLocalConfig(final int localConfig) {
        this.localConfig = localConfig;
    }

    public abstract EventType getEventType();

    public abstract JsonObject toJson();

    // Skips null values, empty strings and negative numbers.
    public void putIfValid(@NotNull final JsonObject jsonObject, @NotNull final String key, final Object val) {
        if (val != null) {
            if (val instanceof String) {
                if (TextUtils.isEmpty((CharSequence) val)) {
                    return;
                }
                jsonObject.addProperty(key, (String) val);
            } else if (val instanceof Number) {
                final Number num = (Number) val;
                // Zero passes, so int fields left at their default 0 are still written. The sign
                // is tested on longValue().
                if (num.longValue() >= 0) {
                    jsonObject.addProperty(key, num);
                }
            } else if (val instanceof Boolean) {
                jsonObject.addProperty(key, (Boolean) val);
            } else if (val instanceof Character) {
                if (TextUtils.isEmpty(val.toString())) {
                    return;
                }
                jsonObject.addProperty(key, (Character) val);
            } else if (val instanceof JsonElement) {
                jsonObject.add(key, (JsonElement) val);
            } else {
                // Any other object type is written as its toString text.
                jsonObject.addProperty(key, val.toString());
            }
        }
    }


    // Reads the number after the last underscore, or -1 if there is none.
    public int parsePlacementId(final String val) {
        if (TextUtils.isEmpty(val)) return -1;
        // When there is no underscore, lastIndexOf gives -1, so the whole string is parsed. For
        // example, "banner_12" gives 12, "42" gives 42, and "ad_x" fails to parse and gives -1.
        final String suffix = val.substring(val.lastIndexOf("_") + 1);
        try {
            return Integer.parseInt(suffix);
        } catch (final Exception e) {
            return -1;
        }
    }

    public JsonObject buildBaseJson() {
        final JsonObject jsonObject = new JsonObject();
        // Gson stores a null string as JSON null, so "event" and "ad_app_id" are always present,
        // unlike the fields below.
        jsonObject.addProperty("event", eventType != null ? eventType.getEventName() : null);
        jsonObject.addProperty("timestamp", timestamp);
        jsonObject.addProperty("ad_app_id", AdConfig2.getInstance().getConfig() != null ? AdConfig2.getInstance().getConfig().getAppId() : null);
        putIfValid(jsonObject, "rule_id", ruleId);
        putIfValid(jsonObject, "abt_id", abtId);
        putIfValid(jsonObject, "placement_ad_type", placementAdType);
        putIfValid(jsonObject, "local_config", localConfig);
        // Only the numeric suffix is sent, so an id that cannot be parsed becomes -1 and is
        // omitted.
        putIfValid(jsonObject, "placement_id", parsePlacementId(placementId));
        return jsonObject;
    }

    public final void applyAdInfo(final AdExtraInfo adExtraInfo) {
        // A null info leaves every field unchanged.
        if (adExtraInfo != null) {
            this.ruleId = adExtraInfo.getRuleId();
            this.abtId = adExtraInfo.getAbtId();
            this.placementAdType = adExtraInfo.getPlacementAdType();
            this.localConfig = adExtraInfo.getLocalConfig();
            this.placementId = adExtraInfo.getPlacementId();
        }
    }
}
