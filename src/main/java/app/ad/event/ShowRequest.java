/*
 * Builds the tracking record for a show request, carrying network, ad type, bid type, instance and
 * scene over the AdEvent base object. Values pass through putIfValid, which drops null or empty
 * strings and negative numbers.
 */
package app.ad.event;

import com.google.gson.JsonObject;

import tracking.EventType;

public class ShowRequest extends AdEvent {
    public String sceneName;
    public int adnId;
    public int adType;
    public int bidType;
    /**
     * The int and long fields default to 0, so their keys are written even when no setter ran;
     * sceneName stays out while it is null.
     */
    public long instanceId;

    public ShowRequest() {
        this.eventType = EventType.SHOW_REQUEST;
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

    public void setInstanceId(final long instanceId) {
        this.instanceId = instanceId;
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
        return jsonObject;
    }
}
