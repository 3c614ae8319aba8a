/*
 * Builds the tracking record for an ad close and serializes it. Setters fill the public fields.
 * toJson layers them over AdEvent.buildBaseJson through putIfValid, so null or empty strings and
 * negative numbers are left out and every other field is written.
 */
package app.ad.event;

import com.google.gson.JsonObject;

import tracking.EventType;

public class AdClose extends AdEvent {
    public String sceneName;
    public int adnId;
    public int adType;
    public int bidType;
    public long instanceId;
    public long closeTime;
    /**
     * -1 keeps sub_adn_id out of the JSON until a real value is set; subInstanceId below behaves
     * the same.
     */
    public long subAdnId = -1;
    public int subInstanceId = -1;
    public String requestId;

    public AdClose() {
        this.eventType = EventType.AD_CLOSE;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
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

    public void setCloseTime(final long closeTime) {
        this.closeTime = closeTime;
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
        // closeTime defaults to 0, which passes the non-negative check, so close_time is written
        // even if setCloseTime was never called.
        putIfValid(jsonObject, "close_time", closeTime);
        putIfValid(jsonObject, "scene_name", sceneName);
        putIfValid(jsonObject, "sub_instance_id", subInstanceId);
        putIfValid(jsonObject, "sub_adn_id", subAdnId);
        // requestId is written last and only when it is non-empty.
        putIfValid(jsonObject, "request_id", requestId);
        return jsonObject;
    }
}
