/*
 * Builds the tracking record for the result of a price enquiry, with request time, status and ecpm
 * over the AdEvent base object. Fields pass through putIfValid, so only negative numbers are
 * dropped.
 */
package app.ad.event;

import com.google.gson.JsonObject;

import tracking.EventType;

public class EnquiryPriceResult extends AdEvent {
    public int adnId;
    public int adType;
    public int bidType;
    public long instanceId;
    /**
     * requestTime, status and instanceId default to 0 and are written even when never set.
     */
    public long requestTime;
    public int status;
    public double ecpm;

    public EnquiryPriceResult() {
        this.eventType = EventType.ENQUIRY_PRICE_RESULT;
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

    public void setEcpm(final double ecpm) {
        this.ecpm = ecpm;
    }

    public void setInstanceId(final long instanceId) {
        this.instanceId = instanceId;
    }

    public void setRequestTime(final long requestTime) {
        this.requestTime = requestTime;
    }

    public void setStatus(final int status) {
        this.status = status;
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
        putIfValid(jsonObject, "request_time", requestTime);
        putIfValid(jsonObject, "status", status);
        // ecpm is tested through intValue(), so a value such as 0.8 truncates to 0 and is still
        // written as 0.8.
        putIfValid(jsonObject, "ecpm", ecpm);
        return jsonObject;
    }
}
