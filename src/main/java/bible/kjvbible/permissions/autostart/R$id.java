/*
 * Holds public static int constants for ids, listed alphabetically by name with values that rise
 * in the same order. None is final, so code may overwrite a value, and every later read of that
 * field returns the new value.
 */
package bible.kjvbible.permissions.autostart;

public final class R$id {
  public static int action_back=0x7f0a0034;
  public static int action_close=0x7f0a003c;
  public static int action_open=0x7f0a0048;
  public static int btn_got=0x7f0a0280;
  public static int cb_open=0x7f0a0295;
  public static int close_tip=0x7f0a02c7;
  public static int desc=0x7f0a0302;
  public static int hint=0x7f0a038f;
  public static int iv_app_icon=0x7f0a047c;
  public static int iv_close=0x7f0a047f;
  public static int iv_hand=0x7f0a0482;
  public static int layout_main=0x7f0a0490;
  public static int ll_tip=0x7f0a04a2;
  public static int lottie_view=0x7f0a04a6;
  public static int permission_desc=0x7f0a05e5;
  public static int permission_name=0x7f0a05e6;
  public static int title=0x7f0a067b;
  public static int toolbar=0x7f0a067f;
  public static int tv_app_name=0x7f0a06f2;
  public static int tv_no=0x7f0a06fe;
  public static int tv_permission_name=0x7f0a06ff;
  public static int tv_tip1=0x7f0a0700;
  public static int tv_tip2=0x7f0a0701;
  public static int tv_title=0x7f0a0702;
  public static int tv_yes=0x7f0a0704;
  public static int update_content=0x7f0a0709;
}
