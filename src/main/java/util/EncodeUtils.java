package util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * The encoding of the creative fields in the ad reports and of the collection rules (as sent and
 * as stored): Base64 of the UTF-8 text.
 */
public class EncodeUtils {

    /**
     * Null for null.
     */
    public static String encode(String text) {
        return text == null ? null : Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /**
     * The text of an encoded string; null for null.
     */
    public static String decode(String encoded) {
        return encoded == null ? null : new String(Base64.decode(encoded, Base64.DEFAULT), StandardCharsets.UTF_8);
    }
}
