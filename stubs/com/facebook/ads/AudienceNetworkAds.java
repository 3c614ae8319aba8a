// Stand-in for the Meta Audience Network SDK's start (audience-network-sdk, not served here):
// initialize answers its listener on the main looper; it succeeds.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class AudienceNetworkAds {

    public interface InitListener {
        void onInitialized(InitResult result);
    }

    public static class InitResult {
        private final boolean success;
        private final String message;

        InitResult(boolean success, String message) {
            this.success = success;
            this.message = message;
        }

        public boolean isSuccess() {
            return success;
        }

        public String getMessage() {
            return message;
        }
    }

    public static class InitSettingsBuilder {
        private InitListener listener;

        public InitSettingsBuilder withInitListener(InitListener listener) {
            this.listener = listener;
            return this;
        }

        public void initialize() {
            Log.i(AudienceNetworkStandIn.TAG, "initialize");
            InitListener initListener = listener;
            new Handler(Looper.getMainLooper()).post(() -> {
                if (initListener != null) {
                    initListener.onInitialized(new InitResult(true, "Initialized"));
                }
            });
        }
    }

    public static InitSettingsBuilder buildInitSettings(Context context) {
        return new InitSettingsBuilder();
    }
}
