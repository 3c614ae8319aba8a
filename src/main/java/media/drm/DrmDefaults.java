package media.drm;

import com.maticoo.sdk.video.exo.drm.x_2;

public final class DrmDefaults {

  // Touches x_2.a when this class is initialized.
  static {
    // The local is unused; only the read of x_2.a matters.
    x_2 defaults = x_2.a;
  }

  /**
   * Calling this only forces the class to load.
   */
  public static void prepare() {
    // no-op; referencing this class runs static init above
  }
}
