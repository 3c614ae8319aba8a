/*
 * Holds eight public static int constants for layouts, all prefixed perms_, with values increasing
 * in declaration order; they are not final, so code may reassign them.
 */
package bible.kjvbible.permissions.autostart;

public final class R$layout {
  public static int perms_act_auto_start_guide_hw=0x7f0d0252;
  public static int perms_act_auto_start_guide_oppo=0x7f0d0253;
  public static int perms_act_auto_start_guide_other=0x7f0d0254;
  public static int perms_act_guide_usage=0x7f0d0255;
  public static int perms_dialog_autostart_perm=0x7f0d0256;
  public static int perms_dialog_notice_perm=0x7f0d0257;
  public static int perms_dialog_perm_user_check=0x7f0d0258;
  public static int perms_layout_base_toolbar=0x7f0d0259;
}
