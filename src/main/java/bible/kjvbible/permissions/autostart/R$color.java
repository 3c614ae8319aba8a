/*
 * Holds public static int constants for colors under both the perms_ and prems_ prefixes. The
 * class is final but no field is, so any code may overwrite a value and later readers see the
 * change. Values increase in declaration order.
 */
package bible.kjvbible.permissions.autostart;

public final class R$color {
  public static int perms_b1_txt_color=0x7f060330;
  public static int perms_b3_txt_color=0x7f060331;
  public static int perms_b5_txt_color=0x7f060332;
  public static int perms_card_background=0x7f060333;
  public static int perms_guide_tip_background=0x7f060334;
  /**
   * Names switch to the prems_ spelling from here on, and references must match it exactly.
   */
  public static int prems_auto_hw_hint=0x7f060337;
  public static int prems_c1=0x7f060338;
  public static int prems_c1_1=0x7f060339;
  public static int prems_c2=0x7f06033a;
  public static int prems_c3=0x7f06033b;
  public static int prems_c4=0x7f06033c;
  public static int prems_c5=0x7f06033d;
  public static int prems_c5_8=0x7f06033e;
  public static int prems_c6=0x7f06033f;
  public static int prems_c6_6=0x7f060340;
  public static int prems_i1=0x7f060341;
  public static int prems_i1_5=0x7f060342;
  public static int prems_t1=0x7f060343;
  public static int prems_t2=0x7f060344;
  public static int prems_t3=0x7f060345;
  public static int prems_t4=0x7f060346;
  public static int prems_t5=0x7f060347;
  public static int prems_t6=0x7f060348;
  public static int prems_t7=0x7f060349;
  public static int prems_translucent50=0x7f06034a;
}
