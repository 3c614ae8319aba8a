/*
 * Holds public static int constants for strings prefixed prems_, in alphabetical order with rising
 * values; none is final, so code may reassign them.
 */
package bible.kjvbible.permissions.autostart;

public final class R$string {
  public static int prems_autostart_btn_got=0x7f1203df;
  public static int prems_autostart_btn_opened=0x7f1203e0;
  public static int prems_autostart_btn_unopened=0x7f1203e1;
  /**
   * The name keeps the spelling confrim, and references must use it exactly as written.
   */
  public static int prems_autostart_confrim_title=0x7f1203e2;
  public static int prems_autostart_hw_guide_content1=0x7f1203e3;
  public static int prems_autostart_hw_guide_content2=0x7f1203e4;
  public static int prems_autostart_hw_guide_content3=0x7f1203e5;
  public static int prems_autostart_hw_guide_content4=0x7f1203e6;
  /**
   * The hw guide content runs from 1 to 4 above, each part in its own constant.
   */
  public static int prems_autostart_perm_hw=0x7f1203eb;
  public static int prems_autostart_scroll_txt=0x7f1203ed;
  public static int prems_autostart_txt_content=0x7f1203ee;
  public static int prems_autostart_txt_title=0x7f1203ef;
  public static int prems_close_tips=0x7f1203f0;
  public static int prems_notify_float_switch=0x7f1203f1;
  public static int prems_notify_float_title=0x7f1203f2;
  public static int prems_notify_perm_btn_go_open=0x7f1203f3;
  public static int prems_notify_perm_title=0x7f1203f4;
  public static int prems_notify_perm_txt=0x7f1203f5;
  public static int prems_open_text=0x7f1203f6;
}
