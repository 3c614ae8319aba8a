// Stand-in for the TopOn (AnyThink) SDK (served from its vendor's repository only): the test-mode
// device information callback.
package com.anythink.core.api;

public interface DeviceInfoCallback {
    void deviceInfo(String deviceInfo);
}
