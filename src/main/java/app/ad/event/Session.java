/*
 * Reports a session with its type, id and duration, added to the AdEvent base object through
 * putIfValid.
 */
package app.ad.event;

import com.google.gson.JsonObject;

import tracking.EventType;

public class Session extends AdEvent {
    /**
     * type and sessionDuration default to 0, which putIfValid keeps, so both keys appear even when
     * unset; a null or empty sessionId is omitted.
     */
    public int type;
    public String sessionId;
    public long sessionDuration;

    public Session() {
        this.eventType = EventType.SESSION;
    }

    public void setSessionDuration(final long sessionDuration) {
        this.sessionDuration = sessionDuration;
    }

    public void setSessionId(final String sessionId) {
        this.sessionId = sessionId;
    }

    public void setType(int type) {
        this.type = type;
    }


    @Override
    public EventType getEventType() {
        return eventType;
    }

    @Override
    public JsonObject toJson() {
        final JsonObject jsonObject = buildBaseJson();
        putIfValid(jsonObject, "type", type);
        putIfValid(jsonObject, "session_id", sessionId);
        putIfValid(jsonObject, "session_duration", sessionDuration);
        return jsonObject;
    }
}
