package com.jalvator.ads.adapter.applovin;

/**
 * Holds the integer resource ID of the AdInspectorActivityThemeApplovin style.
 */
public final class R$style {
  public static int AdInspectorActivityThemeApplovin = 2131951618;
}
