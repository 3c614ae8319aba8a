package media.drm;

import com.maticoo.sdk.video.exo.M;
import com.maticoo.sdk.video.exo.drm.u_2;
import com.maticoo.sdk.video.exo.drm.x_2;
import com.maticoo.sdk.video.exo.drm.y_2;

/** Stub DRM session helpers: every session request yields {@link x_2#a}. */
public final class DrmSessionHelper {

  /** Always returns {@link x_2#a}. */
  public static x_2 acquireSession(
      final y_2 owner,
      final u_2 initData,
      final M playerId) {
    return x_2.a;
  }

  /**
   * No-op, because acquireSession keeps no per-session state to release.
   */
  public static void releaseSession(final y_2 session) {
    // no-op
  }

  /**
   * Also a no-op; the session argument is ignored.
   */
  public static void closeSession(final y_2 session) {
    // no-op
  }
}
