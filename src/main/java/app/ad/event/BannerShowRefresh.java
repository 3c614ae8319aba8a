/*
 * Builds the tracking record for a banner refresh that was shown, with its revenue, currency and
 * precision, over the AdEvent base object. Values pass through putIfValid, so null or empty
 * strings and negative numbers are omitted.
 */
package app.ad.event;

import com.google.gson.JsonObject;

import tracking.EventType;

public class BannerShowRefresh extends AdEvent {
    public int adnId;
    public String sceneName;
    public int adType;
    public String currency;
    public long instanceId;
    public int precision;
    public double revenue;
    /**
     * requestId and bidType have no setters here, so they are filled by assigning the public
     * fields directly.
     */
    public String requestId;
    public int bidType;
    /**
     * Starts at -1 so sub_adn_id is omitted until set; subInstanceId below works the same way.
     */
    public long subAdnId = -1;
    public int subInstanceId = -1;

    public BannerShowRefresh() {
        this.eventType = EventType.BANNER_SHOW_REFRESH;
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

    public void setCurrency(final String currency) {
        this.currency = currency;
    }

    public void setInstanceId(final long instanceId) {
        this.instanceId = instanceId;
    }

    public void setPrecision(final int precision) {
        this.precision = precision;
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
        // revenue is tested through intValue(), so 0.004 truncates to 0 and is still written as
        // 0.004; precision defaults to 0 and is also written.
        putIfValid(jsonObject, "revenue", revenue);
        putIfValid(jsonObject, "currency", currency);
        putIfValid(jsonObject, "precision", precision);
        putIfValid(jsonObject, "request_id", requestId);
        putIfValid(jsonObject, "sub_instance_id", subInstanceId);
        putIfValid(jsonObject, "sub_adn_id", subAdnId);
        return jsonObject;
    }
}
