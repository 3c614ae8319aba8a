package common;

import com.google.gson.Gson;

/**
 * The SDK's one Gson, shared by the config and report code.
 */
public class JsonUtils {

    private static final Gson GSON = new Gson();

    public static Gson getGson() {
        return GSON;
    }
}
