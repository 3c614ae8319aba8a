/*
 * Reports an initialization status on top of the AdEvent base object.
 */
package app.ad.event;

import com.google.gson.JsonObject;

import tracking.EventType;

public class Initialize extends AdEvent {
    public int initializeStatus;

    public Initialize() {
        this.eventType = EventType.INITIALIZE;
    }

    public void setInitializeStatus(int initializeStatus) {
        this.initializeStatus = initializeStatus;
    }


    @Override
    public EventType getEventType() {
        return eventType;
    }

    @Override
    public JsonObject toJson() {
        final JsonObject jsonObject = buildBaseJson();
        // initializeStatus defaults to 0, so the key is written even when setInitializeStatus was
        // not called.
        putIfValid(jsonObject, "initialize_status", initializeStatus);
        return jsonObject;
    }

}
