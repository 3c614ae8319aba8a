/*
 * Reports a customer's channel details: the media source and the return channel, added to the
 * AdEvent base object. Null or empty strings are skipped by putIfValid.
 */
package app.ad.event;

import com.google.gson.JsonObject;

import tracking.EventType;

public class CustomerChannel extends AdEvent {
    public String returnChannel;
    public String mediaSource;

    public CustomerChannel() {
        this.eventType = EventType.CUSTOMER_CHANNEL;
    }

    public void setReturnChannel(final String returnChannel) {
        this.returnChannel = returnChannel;
    }

    public void setMediaSource(final String mediaSource) {
        this.mediaSource = mediaSource;
    }

    @Override
    public EventType getEventType() {
        return eventType;
    }

    @Override
    public JsonObject toJson() {
        final JsonObject jsonObject = buildBaseJson();
        putIfValid(jsonObject, "media_source", mediaSource);
        // The return channel goes out under the key "return", which differs from the field name.
        putIfValid(jsonObject, "return", returnChannel);
        return jsonObject;
    }

}
