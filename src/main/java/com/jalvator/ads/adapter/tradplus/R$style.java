/*
 * Holds two style resource ids as mutable static int fields.
 */
package com.jalvator.ads.adapter.tradplus;

public final class R$style {
    public static int AdInspectorActivityThemeTradplus1 = 2131951629;
    public static int AdInspectorActivityThemeTradplus2 = 2131951630;
}
