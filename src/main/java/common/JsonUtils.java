package common;

import com.google.gson.Gson;

/**
 * The one Gson the app shares.
 */
public final class JsonUtils {
    private static final Gson GSON = new Gson();

    private JsonUtils() {
    }

    public static Gson getGson() {
        return GSON;
    }
}
