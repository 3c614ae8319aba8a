package ads.registry;

import androidx.annotation.Nullable;

import kotlin.KotlinVersion;

public final class SdkVersionReader {

    /**
     * Returns null when KotlinVersion cannot be loaded at runtime, so callers must handle null.
     */
    @Nullable
    public static String readSdkVersion() {
        try {
            return KotlinVersion.CURRENT.toString();
        } catch (NoClassDefFoundError e) {
            return null;
        }
    }
}
