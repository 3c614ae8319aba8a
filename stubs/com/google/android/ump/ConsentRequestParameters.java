// Stand-in for Google's User Messaging Platform (not served here): the parameters of a consent
// information update.
package com.google.android.ump;

public class ConsentRequestParameters {

    private final ConsentDebugSettings debugSettings;

    ConsentRequestParameters(ConsentDebugSettings debugSettings) {
        this.debugSettings = debugSettings;
    }

    boolean forcesEea() {
        return debugSettings != null && debugSettings.forcesEea();
    }

    public static class Builder {
        private ConsentDebugSettings debugSettings;

        public Builder setConsentDebugSettings(ConsentDebugSettings debugSettings) {
            this.debugSettings = debugSettings;
            return this;
        }

        public ConsentRequestParameters build() {
            return new ConsentRequestParameters(debugSettings);
        }
    }
}
