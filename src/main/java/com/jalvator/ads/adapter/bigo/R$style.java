package com.jalvator.ads.adapter.bigo;

/**
 * Holds the integer resource ID of the AdInspectorActivityThemeBigo style.
 */
public final class R$style {
  public static int AdInspectorActivityThemeBigo = 2131951619;
}
