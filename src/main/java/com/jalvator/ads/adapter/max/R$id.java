/*
 * Holds the resource ids of the native options view and the icon view.
 */
package com.jalvator.ads.adapter.max;

public final class R$id {
    public static int fly_max_platform_options_view = 2131362681;
    public static int iv_max_platform_native_icon = 2131362947;
}
