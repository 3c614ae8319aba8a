/*
 * Implements v_2 by returning f_2.b() from the no-argument a() and, in the other a(), by passing
 * itself, the Uri and the map to ExtractorSniffer.sniff.
 */
package media.mkv;

import android.net.Uri;

import com.maticoo.sdk.video.exo.extractor.mkv.f_2;
import com.maticoo.sdk.video.exo.extractor.q_2;
import com.maticoo.sdk.video.exo.extractor.v_2;

import extractor.ExtractorSniffer;

import java.util.Map;

public final class MkvExtractorFactory implements v_2 {

	@Override
	public final q_2[] a() {
		return f_2.b();
	}

	@Override
	public q_2[] a(Uri uri, Map map) {
		return ExtractorSniffer.sniff(this, uri, map);
	}
}
