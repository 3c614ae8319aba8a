/*
 * Both getters return null for any argument, and writeMetadata leaves its output untouched, so
 * callers must handle a null result.
 */
package app.player;

import com.maticoo.sdk.video.exo.M;
import com.maticoo.sdk.video.exo.i0_2;
import com.maticoo.sdk.video.exo.metadata.b_2;

public final class ExoMetadataUtils {

    public static M getMetadata(b_2 metadata) {
        return null;
    }

    public static byte[] getMetadataBytes(b_2 metadata) {
        return null;
    }

    public static void writeMetadata(b_2 metadata, i0_2 output) {

    }
}
