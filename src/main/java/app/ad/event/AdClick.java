/*
 * Builds the tracking record for an ad click and serializes it. Callers fill the public fields
 * through the setters. toJson adds them to the AdEvent base object (event name, timestamp, app id
 * and placement context) through putIfValid, which drops null or empty strings and negative
 * numbers.
 */
package app.ad.event;

import com.google.gson.JsonObject;

import tracking.EventType;

public class AdClick extends AdEvent {
    public String sceneName;
    public int adnId;
    public int adType;
    public int bidType;
    public long instanceId;
    /**
     * adClickTime, loadTime and instanceId default to 0, and putIfValid keeps 0, so their keys are
     * written even when never set.
     */
    public long adClickTime;
    public long loadTime;
    public String requestId;
    /**
     * Starts at -1 so sub_adn_id is omitted until set; subInstanceId below follows the same rule.
     */
    public long subAdnId = -1;
    public int subInstanceId = -1;

    public AdClick() {
        this.eventType = EventType.AD_CLICK;
    }

    public void setAdClickTime(final long adClickTime) {
        this.adClickTime = adClickTime;
    }

    public void setLoadTime(final long loadTime) {
        this.loadTime = loadTime;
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

    public void setSubAdnId(final long subAdnId) {
        this.subAdnId = subAdnId;
    }

    public void setSubInstanceId(final int subInstanceId) {
        this.subInstanceId = subInstanceId;
    }

    public void setRequestId(final String requestId) { this.requestId = requestId; }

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
        // The click time goes out twice, once here as ad_click_time and again below under
        // show_time, so both keys always carry the same value.
        putIfValid(jsonObject, "ad_click_time", adClickTime);
        putIfValid(jsonObject, "scene_name", sceneName);
        putIfValid(jsonObject, "sub_instance_id", subInstanceId);
        putIfValid(jsonObject, "sub_adn_id", subAdnId);
        putIfValid(jsonObject, "show_time", adClickTime);
        putIfValid(jsonObject, "load_time", loadTime);
        // request_id is omitted when requestId is null or empty.
        putIfValid(jsonObject, "request_id", requestId);
        return jsonObject;
    }
}
