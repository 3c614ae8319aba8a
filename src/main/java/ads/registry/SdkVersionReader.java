package ads.registry;

import androidx.annotation.Nullable;

import runtime.RuntimeVersion;

public final class SdkVersionReader {

    /**
     * Returns null when RuntimeVersion cannot be loaded at runtime, so callers must handle null.
     */
    @Nullable
    public static String readSdkVersion() {
        try {
            return RuntimeVersion.CURRENT.toString();
        } catch (NoClassDefFoundError e) {
            return null;
        }
    }
}
