/*
 * Reports a should-show check with its scene name and cache size over the AdEvent base object.
 */
package app.ad.event;

import com.google.gson.JsonObject;

import tracking.EventType;

public class ShouldShow extends AdEvent {
    public String sceneName;
    public int cacheSize;

    public ShouldShow() {
        this.eventType = EventType.SHOULD_SHOW;
    }

    public void setSceneName(final String sceneName) {
        this.sceneName = sceneName;
    }

    public void setCacheSize(final int cacheSize) {
        this.cacheSize = cacheSize;
    }

    @Override
    public EventType getEventType() {
        return eventType;
    }

    @Override
    public JsonObject toJson() {
        final JsonObject jsonObject = buildBaseJson();
        putIfValid(jsonObject, "scene_name", sceneName);
        // cacheSize defaults to 0 and is written, so an empty cache shows up as 0 rather than as a
        // missing key.
        putIfValid(jsonObject, "cache_size", cacheSize);
        return jsonObject;
    }
}
