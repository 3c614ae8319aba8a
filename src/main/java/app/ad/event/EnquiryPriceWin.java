/*
 * Builds the tracking record for a won price enquiry. Network, ad type, bid type and instance ids
 * are added to the AdEvent base object through putIfValid. Because these fields default to 0,
 * which the check keeps, all four keys appear even when unset.
 */
package app.ad.event;

import com.google.gson.JsonObject;

import tracking.EventType;

public class EnquiryPriceWin extends AdEvent {
    public int adnId;
    public int adType;
    public int bidType;
    public long instanceId;

    public EnquiryPriceWin() {
        this.eventType = EventType.ENQUIRY_PRICE_WIN;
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
        return jsonObject;
    }

}
