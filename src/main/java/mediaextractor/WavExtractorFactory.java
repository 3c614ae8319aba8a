/*
 * Implements v_2: a() returns d_2.b() directly, while a(Uri, Map) passes this factory, the Uri and
 * the map to ExtractorSniffer.createExtractors.
 */
package mediaextractor;

import android.net.Uri;

import com.maticoo.sdk.video.exo.extractor.q_2;
import com.maticoo.sdk.video.exo.extractor.v_2;
import com.maticoo.sdk.video.exo.extractor.wav.d_2;

import extractors.ExtractorSniffer;

import java.util.Map;

public final class WavExtractorFactory implements v_2 {

    @Override
    public final q_2[] a() {
        return d_2.b();
    }

    @Override // v_2
    public q_2[] a(Uri uri, Map map) {
        return ExtractorSniffer.createExtractors(this, uri, map);
    }

}
