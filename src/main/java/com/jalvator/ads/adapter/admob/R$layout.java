package com.jalvator.ads.adapter.admob;

/**
 * Holds the integer resource ID of the activity_amaze layout in a static field.
 */
public final class R$layout {
  public static int activity_amaze = 2131558428;
}
