// Stand-in for the AppLovin SDK's settings (not had here): the switches the app sets.
package com.applovin.sdk;

public class AppLovinSdkSettings {

    private volatile boolean muted;
    private volatile boolean creativeDebuggerEnabled;
    private volatile boolean verboseLogging;

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    public boolean isMuted() {
        return muted;
    }

    public void setCreativeDebuggerEnabled(boolean enabled) {
        this.creativeDebuggerEnabled = enabled;
    }

    public void setVerboseLogging(boolean enabled) {
        this.verboseLogging = enabled;
    }
}
