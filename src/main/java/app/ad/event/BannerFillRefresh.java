/*
 * Builds the tracking record for a banner fill refresh. It carries network, ad type, bid type and
 * instance ids, plus the optional sub ids, over the AdEvent base object. Each value goes through
 * putIfValid, so negatives and nulls are dropped.
 */
package app.ad.event;

import com.google.gson.JsonObject;

import tracking.EventType;

/**
 * Has no scene name, unlike the show events.
 */
public class BannerFillRefresh extends AdEvent {
    public int adnId;
    public int adType;
    public int bidType;
    /**
     * instanceId starts at 0 and is written even when unset, while the sub ids below start at -1
     * and stay omitted until set.
     */
    public long instanceId;
    public long subAdnId = -1;
    public int subInstanceId = -1;

    public BannerFillRefresh() {
        this.eventType = EventType.BANNER_FILL_REFRESH;
    }

    public void setAdnId(final int adnId) {
        this.adnId = adnId;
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
        putIfValid(jsonObject, "sub_instance_id", subInstanceId);
        putIfValid(jsonObject, "sub_adn_id", subAdnId);
        return jsonObject;
    }
}
