package com.jalvator.ads.adapter.admob;

/**
 * Holds the integer resource ID for btn_text as a non-final static field.
 */
public final class R$id {
  public static int btn_text = 2131362439;
}
