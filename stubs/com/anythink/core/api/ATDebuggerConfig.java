// Stand-in for the TopOn (AnyThink) SDK (served from its vendor's repository only): the debugger
// setting of one network firm.
package com.anythink.core.api;

public class ATDebuggerConfig {
    final int networkFirmId;

    ATDebuggerConfig(int networkFirmId) {
        this.networkFirmId = networkFirmId;
    }

    public static class Builder {
        private final int networkFirmId;

        public Builder(int networkFirmId) {
            this.networkFirmId = networkFirmId;
        }

        public ATDebuggerConfig build() {
            return new ATDebuggerConfig(networkFirmId);
        }
    }
}
