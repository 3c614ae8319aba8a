/*
 * Marks a registration; its JSON is only the shared AdEvent base object.
 */
package app.ad.event;

import com.google.gson.JsonObject;

import tracking.EventType;

public class Register extends AdEvent {

    public Register() {
        this.eventType = EventType.REGISTER;
    }

    @Override
    public EventType getEventType() {
        return eventType;
    }

    @Override
    public JsonObject toJson() {
        return buildBaseJson();
    }
}
