// Stand-in for the TopOn (AnyThink) SDK (served from its vendor's repository only): one entry of a
// content review: a text or a number.
package com.anythink.core.api;

import java.util.Map;

public class ATCustomContentInfo {
    private final String customContent;
    private final double customContentDouble;

    public ATCustomContentInfo(String customContent, Map<String, Object> extra) {
        this.customContent = customContent;
        this.customContentDouble = 0;
    }

    public ATCustomContentInfo(double customContentDouble, Map<String, Object> extra) {
        this.customContent = null;
        this.customContentDouble = customContentDouble;
    }

    public String getCustomContent() {
        return customContent;
    }

    public double getCustomContentDouble() {
        return customContentDouble;
    }
}
