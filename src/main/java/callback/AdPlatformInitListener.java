package callback;

import androidx.annotation.NonNull;

import platform.AdError2;

/**
 * Result of an ad-network platform's init.
 */
public interface AdPlatformInitListener {

    void onInitSuccess(int platform);

    void onInitFailure(int platform, @NonNull AdError2 error);
}
