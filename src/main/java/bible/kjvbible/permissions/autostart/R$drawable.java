/*
 * Holds public static int constants for drawables with ic_perms_ and perms_ prefixes. The fields
 * are not final, so code may reassign them; values are distinct and increase in declaration order.
 */
package bible.kjvbible.permissions.autostart;

public final class R$drawable {
  public static int ic_perms_about=0x7f08036d;
  public static int ic_perms_arrow_left=0x7f08036e;
  public static int ic_perms_auto_start=0x7f08036f;
  public static int ic_perms_close_b=0x7f080370;
  public static int ic_perms_common_card=0x7f080371;
  public static int ic_perms_hand=0x7f080372;
  public static int ic_perms_notice=0x7f080374;
  public static int ic_perms_oppo_self_start=0x7f080375;
  public static int ic_perms_switch_off=0x7f080376;
  public static int ic_perms_switch_on=0x7f080377;
  public static int ic_perms_toobar_bg=0x7f080378;
  public static int ic_perms_toolbar_normal=0x7f080379;
  public static int ic_perms_toolbar_pressed=0x7f08037a;
  /**
   * The perms_bg_ entries form families: b1, b3 and b4 each have a base entry plus _disable,
   * _normal and _pressed variants, followed by the two _round entries. Two selectors close the
   * list.
   */
  public static int perms_bg_b1=0x7f080460;
  public static int perms_bg_b1_disable=0x7f080461;
  public static int perms_bg_b1_normal=0x7f080462;
  public static int perms_bg_b1_pressed=0x7f080463;
  public static int perms_bg_b3=0x7f080464;
  public static int perms_bg_b3_disable=0x7f080465;
  public static int perms_bg_b3_normal=0x7f080466;
  public static int perms_bg_b3_pressed=0x7f080467;
  public static int perms_bg_b4=0x7f080468;
  public static int perms_bg_b4_disable=0x7f080469;
  public static int perms_bg_b4_normal=0x7f08046a;
  public static int perms_bg_b4_pressed=0x7f08046b;
  public static int perms_bg_c2_round=0x7f08046c;
  public static int perms_bg_c6_round=0x7f08046d;
  public static int perms_default_item_selector=0x7f08046e;
  public static int perms_switch_selector=0x7f08046f;
}
