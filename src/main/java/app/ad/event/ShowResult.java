/*
 * Builds the tracking record for the outcome of an ad show: network, instance, scene, show time,
 * status, revenue with currency and precision, request id, optional sub ids and an optional scene
 * type. These are layered over the AdEvent base object. Each value passes through putIfValid, so
 * null or empty strings and negative numbers are left out.
 */
package app.ad.event;

import com.google.gson.JsonObject;

import com.jalvator.ads.optAdApi.bean.OptAdSceneType;
import tracking.EventType;

public class ShowResult extends AdEvent {
    public int adnId;
    public String sceneName;
    public int adType;
    public int bidType;
    public String currency;
    public long instanceId;
    public int precision;
    public double revenue;
    /**
     * showTime, status and precision default to 0, so show_time, status and precision are written
     * even when never set.
     */
    public long showTime;
    public String requestId;
    public int status;
    /**
     * Starts at -1 so sub_adn_id is omitted until set; subInstanceId below behaves the same.
     */
    public long subAdnId = -1;
    public int subInstanceId = -1;
    public OptAdSceneType sceneType;

    public ShowResult() {
        this.eventType = EventType.SHOW_RESULT;
    }


    public void setAdnId(final int adnId) {
        this.adnId = adnId;
    }

    public void setSceneName(final String sceneName) {
        this.sceneName = sceneName;
    }

    public void setShowTime(final long showTime) {
        this.showTime = showTime;
    }

    public void setAdType(final int adType) {
        this.adType = adType;
    }

    public void setBidType(final int bidType) {
        this.bidType = bidType;
    }

    public void setCurrency(final String currency) {
        this.currency = currency;
    }

    public void setInstanceId(final long instanceId) {
        this.instanceId = instanceId;
    }

    public void setPrecision(final int precision) {
        this.precision = precision;
    }

    public void setRequestId(final String requestId) {
        this.requestId = requestId;
    }

    public void setRevenue(final double revenue) {
        this.revenue = revenue;
    }

    public void setStatus(final int status) {
        this.status = status;
    }

    public void setSubAdnId(final long subAdnId) {
        this.subAdnId = subAdnId;
    }

    public void setSubInstanceId(final int subInstanceId) {
        this.subInstanceId = subInstanceId;
    }

    public void setSceneType(OptAdSceneType sceneType) {
        this.sceneType = sceneType;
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
        putIfValid(jsonObject, "show_time", showTime);
        putIfValid(jsonObject, "status", status);
        // revenue is tested through intValue(), so 0.002 truncates to 0 and is kept as 0.002.
        putIfValid(jsonObject, "revenue", revenue);
        putIfValid(jsonObject, "currency", currency);
        putIfValid(jsonObject, "precision", precision);
        putIfValid(jsonObject, "request_id", requestId);
        putIfValid(jsonObject, "sub_instance_id", subInstanceId);
        putIfValid(jsonObject, "sub_adn_id", subAdnId);
        // scene_type is read only when a scene type was set, so a null never reaches getCode().
        if (sceneType != null) {
            putIfValid(jsonObject, "scene_type", sceneType.getCode());
        }
        return jsonObject;
    }
}
