/*
 * Builds the tracking record for a ping-back, with network, instance, scene, revenue, request id,
 * dynamic floor price and an optional scene type over the AdEvent base object. Values pass through
 * putIfValid, which drops null or empty strings and negative numbers. No bid type is sent.
 */
package app.ad.event;

import com.google.gson.JsonObject;

import com.jalvator.ads.optAdApi.bean.OptAdSceneType;
import tracking.EventType;

public class PingBack extends AdEvent {
    public String sceneName;
    public int adnId;
    public int adType;
    public long instanceId;
    public String requestId;
    public double revenue;
    /**
     * Starts at -1 so sub_adn_id is omitted until set; subInstanceId below works the same way.
     */
    public long subAdnId = -1;
    public int subInstanceId = -1;

    /**
     * Defaults to 0, which putIfValid keeps, so dynamic_floor_price is always present unless set
     * negative.
     */
    public int dynamicFloorPrice = 0;

    public OptAdSceneType sceneType = null;

    public PingBack() {
        this.eventType = EventType.PING_BACK;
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

    public void setDynamicFloorPrice(int dynamicFloorPrice) {
        this.dynamicFloorPrice = dynamicFloorPrice;
    }

    public void setInstanceId(final long instanceId) {
        this.instanceId = instanceId;
    }

    public void setRequestId(final String requestId) {
        this.requestId = requestId;
    }

    public void setRevenue(final double revenue) {
        this.revenue = revenue;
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
        putIfValid(jsonObject, "scene_name", sceneName);
        // revenue is checked through intValue(), so 0.3 truncates to 0 and is still written as
        // 0.3.
        putIfValid(jsonObject, "revenue", revenue);
        putIfValid(jsonObject, "request_id", requestId);
        putIfValid(jsonObject, "sub_instance_id", subInstanceId);
        putIfValid(jsonObject, "sub_adn_id", subAdnId);
        putIfValid(jsonObject, "dynamic_floor_price", dynamicFloorPrice);
        // The scene type is read only when one was set; a null leaves scene_type out.
        if (sceneType != null) {
            putIfValid(jsonObject, "scene_type", sceneType.getCode());
        }
        return jsonObject;
    }
}
