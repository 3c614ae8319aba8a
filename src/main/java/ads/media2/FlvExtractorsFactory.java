/*
 * Supplies FLV extractors to the video player. The URI-aware variant hands this factory, with the
 * URI and map, to ExtractorSniffer.
 */
package ads.media2;

import android.net.Uri;

import com.maticoo.sdk.video.exo.extractor.Extractor;
import com.maticoo.sdk.video.exo.extractor.ExtractorsFactory;
import com.maticoo.sdk.video.exo.extractor.flv.FlvExtractor;

import extractor.ExtractorSniffer;

import java.util.Map;

public final class FlvExtractorsFactory implements ExtractorsFactory {
    @Override
    public final Extractor[] createExtractors() {
        return FlvExtractor.b();
    }

    @Override
    public Extractor[] createExtractors(Uri uri, Map map) {
        // Passes itself so ExtractorSniffer can use this factory's extractors for the given
        // source.
        return ExtractorSniffer.createExtractors(this, uri, map);
    }
}
