/*
 * Builds the tracking record for an ad show-click, including its break time. Setters fill the
 * public fields. toJson adds them to the AdEvent base object through putIfValid, so null or empty
 * strings and negative numbers are left out and every other field is written.
 */
package app.ad.event;

import com.google.gson.JsonObject;

import tracking.EventType;

public class AdShowClick extends AdEvent {
    public String sceneName;
    public int adnId;
    public int adType;
    public int bidType;
    public long instanceId;
    /**
     * breakTime and instanceId default to 0, so break_time and instance_id appear even when unset.
     */
    public long breakTime;
    /**
     * -1 keeps sub_adn_id out of the JSON until set; subInstanceId below does the same.
     */
    public long subAdnId = -1;
    public int subInstanceId = -1;

    public AdShowClick() {
        this.eventType = EventType.AD_SHOW_CLICK;
    }

    public void setAdnId(final int adnId) {
        this.adnId = adnId;
    }

    public void setSceneName(final String sceneName) {
        this.sceneName = sceneName;
    }

    public void setAdType(final int adType) {
        this.adType = adType;
    }

    public void setBidType(final int bidType) {
        this.bidType = bidType;
    }

    public void setBreakTime(final long breakTime) {
        this.breakTime = breakTime;
    }

    public void setInstanceId(final long instanceId) {
        this.instanceId = instanceId;
    }

    public void setSubAdnId(final long subAdnId) {
        this.subAdnId = subAdnId;
    }

    public void setSubInstanceId(final int subInstanceId) {
        this.subInstanceId = subInstanceId;
    }

    @Override
    public EventType getEventType() {
        return eventType;
    }

    @Override
    public JsonObject toJson() {
        final JsonObject jsonObject = buildBaseJson();
        putIfValid(jsonObject, "instance_id", instanceId);
        putIfValid(jsonObject, "adn_id", adnId);
        putIfValid(jsonObject, "ad_type", adType);
        putIfValid(jsonObject, "bid_type", bidType);
        // A negative break time is dropped by putIfValid rather than sent.
        putIfValid(jsonObject, "break_time", breakTime);
        putIfValid(jsonObject, "scene_name", sceneName);
        putIfValid(jsonObject, "sub_instance_id", subInstanceId);
        putIfValid(jsonObject, "sub_adn_id", subAdnId);
        return jsonObject;
    }
}
