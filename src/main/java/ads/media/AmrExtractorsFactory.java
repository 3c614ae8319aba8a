/*
 * Supplies an extractor array through the v_2 interface: the no-argument a() returns a_2.b(), and
 * the Uri and headers overload hands this factory to ExtractorSniffer.
 */
package ads.media;

import android.net.Uri;

import com.maticoo.sdk.video.exo.extractor.q_2;
import com.maticoo.sdk.video.exo.extractor.v_2;

import extractors.ExtractorSniffer;

import java.util.Map;

public final class AmrExtractorsFactory implements v_2 {
    @Override
    public final q_2[] a() {
        return com.maticoo.sdk.video.exo.extractor.amr.a_2.b();
    }

    @Override
    public q_2[] a(Uri uri, Map map) {
        return ExtractorSniffer.createExtractors(this, uri, map);
    }
}
