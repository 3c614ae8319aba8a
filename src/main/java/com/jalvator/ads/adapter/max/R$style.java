/*
 * Holds the resource id of the AppLovin ad inspector theme.
 */
package com.jalvator.ads.adapter.max;

public final class R$style {
    public static int AdInspectorActivityThemeApplovin = 2131951618;
}
