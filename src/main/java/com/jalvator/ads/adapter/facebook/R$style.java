/*
 * Holds the resource id of the ad inspector activity theme.
 */
package com.jalvator.ads.adapter.facebook;

public final class R$style {
    public static int AdInspectorActivityThemeFb = 2131951620;
}
