/*
 * Accepts a DRM source, an offline license key set id and an event dispatcher, then does nothing.
 */
package media.drm;

import com.maticoo.sdk.video.exo.analytics.l_2;
import com.maticoo.sdk.video.exo.drm.H;

public final class DrmKeyLoader {

  public static void loadDrmKeys(H source, byte[] offlineLicenseKeySetId, l_2 eventDispatcher) {
    // no-op
  }
}
