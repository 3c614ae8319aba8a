/*
 * Marks an interaction launch; its JSON is only the shared AdEvent base object.
 */
package app.ad.event;

import com.google.gson.JsonObject;

import tracking.EventType;

public class InteractLaunch extends AdEvent {

    public InteractLaunch() {
        this.eventType = EventType.INTERACT_LAUNCH;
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
