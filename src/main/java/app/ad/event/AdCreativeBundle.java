/*
 * Builds a compact creative-bundle report with short keys. Unlike most events here, it does not
 * start from buildBaseJson. It writes its own event name and app id, runs the package name and bid
 * amount through EncodeUtils, and stamps the time when toJson runs. The rule_id, abt_id, placement
 * and local-config values that applyAdInfo stores on the base class are therefore not included.
 */
package app.ad.event;

import android.text.TextUtils;

import com.google.gson.JsonObject;

import app.config2.AdConfig2;
import tracking.EventType;
import util.EncodeUtils;

public class AdCreativeBundle extends AdEvent {
    public int adId;
    public int playEventCode;
    public String packageName;
    /**
     * -1 marks an unset slot; toJson adds said only when the value differs from -1.
     */
    public int slotAdId = -1;
    public double bidAmount;
    public boolean bidVerified;
    public String mediationId;
    public String requestId;

    public AdCreativeBundle() {
        this.eventType = EventType.AD_CREATIVE_BUNDLE;
    }

    public void setPackageName(final String packageName) {
        this.packageName = packageName;
    }

    public void setAdId(final int adId) {
        this.adId = adId;
    }

    public void setPlayEventCode(int playEventCode) {
        this.playEventCode = playEventCode;
    }

    public void setSlotAdId(final int slotAdId) {
        this.slotAdId = slotAdId;
    }

    public void setBidAmount(final double bidAmount) {
        this.bidAmount = bidAmount;
    }

    public void setBidVerified(final boolean bidVerified) {
        this.bidVerified = bidVerified;
    }

    public void setMediationId(final String mediationId) {
        this.mediationId = mediationId;
    }

    public void setRequestId(final String requestId) {
        this.requestId = requestId;
    }

    @Override
    public EventType getEventType() {
        return eventType;
    }

    @Override
    public JsonObject toJson() {
        final JsonObject jsonObject = new JsonObject();
        putIfValid(jsonObject, "event", eventType.getEventName());
        putIfValid(jsonObject, "aid", adId);
        // The app id goes through putIfValid, so the key is dropped when no config is loaded or
        // the id is empty.
        putIfValid(jsonObject, "ad_app_id", AdConfig2.getInstance().getConfig() != null ? AdConfig2.getInstance().getConfig().getAppId() : null);
        putIfValid(jsonObject, "ape", playEventCode);
        putIfValid(jsonObject, "pnm", EncodeUtils.encode(packageName));
        // The bid is first turned into text, so 1.5 becomes "1.5" before encoding, and an unset
        // bid gives "0.0".
        putIfValid(jsonObject, "bta", EncodeUtils.encode(String.valueOf(bidAmount)));
        // The flag is mapped to 1 or 0 instead of being passed as a Boolean, which putIfValid
        // would write as true or false.
        putIfValid(jsonObject, "bpe", bidVerified ? 1 : 0);
        putIfValid(jsonObject, "rid", requestId);
        // This is the time of serialization, not the construction-time timestamp that base-built
        // events use.
        putIfValid(jsonObject, "timestamp", System.currentTimeMillis());

        if (slotAdId != -1) {
            putIfValid(jsonObject, "said", slotAdId);
        }
        // mid is added only for a non-empty mediation id.
        if (!TextUtils.isEmpty(mediationId)) {
            putIfValid(jsonObject, "mid", mediationId);
        }

        return jsonObject;
    }
}
