/*
 * Builds the tracking record for an instance request's status, with request time, status, request
 * id and optional sub ids over the AdEvent base object. Each value passes through putIfValid,
 * which drops null or empty strings and negative numbers.
 */
package app.ad.event;

import com.google.gson.JsonObject;

import tracking.EventType;

public class InstanceRequestStatus extends AdEvent {
    public int adnId;
    public int adType;
    public int bidType;
    public long instanceId;
    /**
     * requestTime, status and instanceId default to 0 and are written even when unset.
     */
    public long requestTime;
    public int status;
    /**
     * -1 keeps sub_adn_id out of the JSON until set; subInstanceId below follows the same rule.
     */
    public long subAdnId = -1;
    public int subInstanceId = -1;
    public String requestId;

    public InstanceRequestStatus() {
        this.eventType = EventType.INSTANCE_REQUEST_STATUS;
    }

    public void setAdnId(final int adnId) {
        this.adnId = adnId;
    }

    public void setRequestTime(final long requestTime) {
        this.requestTime = requestTime;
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

    public void setRequestId(final String requestId) {
        this.requestId = requestId;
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
        putIfValid(jsonObject, "sub_instance_id", subInstanceId);
        putIfValid(jsonObject, "sub_adn_id", subAdnId);
        // request_id is omitted when requestId is null or empty.
        putIfValid(jsonObject, "request_id", requestId);
        return jsonObject;
    }
}
