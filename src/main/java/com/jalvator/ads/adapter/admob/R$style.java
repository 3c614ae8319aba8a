package com.jalvator.ads.adapter.admob;

/**
 * Holds the integer resource IDs of three style entries as non-final static fields.
 */
public final class R$style {
  public static int AdInspectorActivityThemeAdmob = 2131951617;
  
  public static int TransparentTheme = 2131952429;
  
  public static int notAnimation = 2131952830;
}
