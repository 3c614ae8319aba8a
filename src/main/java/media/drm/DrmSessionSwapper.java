package media.drm;

import com.maticoo.sdk.video.exo.drm.u_2;

/** Replaces {@code previousSession} with {@code currentSession} unless both are the same session. */
public final class DrmSessionSwapper {

  public static void replaceSession(
      com.maticoo.sdk.video.exo.drm.s_2 previousSession,
      com.maticoo.sdk.video.exo.drm.s_2 currentSession) {
    // The same instance on both sides, including both null, means nothing is swapped.
    if (previousSession == currentSession) {
      return;
    }
    // The new session is handled before the old one, and a null on either side is skipped.
    if (currentSession != null) {
      currentSession.b(null);
    }
    if (previousSession != null) {
      previousSession.a((u_2) null);
    }
  }
}
