/*
 * Builds the tracking record for an ad award and turns it into flat JSON. Callers fill the public
 * fields, usually through the setters. toJson starts from the shared object that
 * AdEvent.buildBaseJson builds, then adds each award field through putIfValid, which leaves out
 * null or empty strings and negative numbers.
 */
package app.ad.event;

import com.google.gson.JsonObject;

import tracking.EventType;

public class AdAward extends AdEvent {
    public String sceneName;
    /**
     * The int and long fields start at 0, which passes the non-negative check, so adn_id, ad_type,
     * award_num, bid_type and instance_id appear in the JSON even when no setter was called.
     */
    public int adnId;
    public int adType;
    public int awardNum;
    public int bidType;
    public long instanceId;
    /**
     * Starts at -1, so sub_adn_id stays out of the JSON until a value of zero or more is set;
     * subInstanceId below works the same way.
     */
    public long subAdnId = -1;
    public int subInstanceId = -1;

    public AdAward() {
        this.eventType = EventType.AD_AWARD;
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

    public void setAwardNum(final int awardNum) {
        this.awardNum = awardNum;
    }

    public void setBidType(final int bidType) {
        this.bidType = bidType;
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
        putIfValid(jsonObject, "scene_name", sceneName);
        putIfValid(jsonObject, "award_num", awardNum);
        putIfValid(jsonObject, "sub_instance_id", subInstanceId);
        putIfValid(jsonObject, "sub_adn_id", subAdnId);
        return jsonObject;
    }
}
