/*
 * Holds the resource ids of the native ad views as plain static int fields.
 */
package com.jalvator.ads.adapter.facebook;

public final class R$id {
    public static int ad_choices_container = 2131361872;
    public static int native_ad_call_to_action = 2131363243;
    public static int native_ad_social_context = 2131363245;
    public static int native_ad_sponsored_label = 2131363246;
    public static int native_ad_title = 2131363247;
    public static int native_banner_ad_container = 2131363249;
    public static int native_icon_view = 2131363253;
}
