/*
 * Reports a piece of creative content together with its request id. It builds its JSON by hand
 * rather than from buildBaseJson. The content is passed through EncodeUtils before it is stored
 * under con, and the timestamp is taken when toJson runs.
 */
package app.ad.event;

import com.google.gson.JsonObject;

import app.config2.AdConfig2;
import tracking.EventType;
import util.EncodeUtils;

public class AdCreativeContent extends AdEvent {
    public String content;
    public String requestId;

    public AdCreativeContent() {
        this.eventType = EventType.AD_CREATIVE_CONTENT;
    }

    public void setContent(final String content) {
        this.content = content;
    }

    public void setRequestId(final String requestId) {
        this.requestId = requestId;
    }

    @Override
    public EventType getEventType() {
        return eventType;
    }

    @Override
    public JsonObject toJson() {
        final JsonObject jsonObject = new JsonObject();
        putIfValid(jsonObject, "event", eventType.getEventName());
        putIfValid(jsonObject, "con", EncodeUtils.encode(content));
        // Through putIfValid the app id is dropped when no config is loaded.
        putIfValid(jsonObject, "ad_app_id", AdConfig2.getInstance().getConfig() != null ? AdConfig2.getInstance().getConfig().getAppId() : null);
        putIfValid(jsonObject, "rid", requestId);
        putIfValid(jsonObject, "timestamp", System.currentTimeMillis());
        return jsonObject;
    }

}
