/*
 * Holds public static int constants for styles, all named with the perms_ prefix. The spaces
 * before some equals signs do not change the values, and no field is final.
 */
package bible.kjvbible.permissions.autostart;

public final class R$style {
  public static int perms_DialogAnimation=0x7f1304bf;
  public static int perms_DialogTheme=0x7f1304c0;
  public static int perms_NoActionBar =0x7f1304c1;
  public static int perms_T1_16 =0x7f1304c3;
  public static int perms_T1_18 =0x7f1304c4;
  public static int perms_T3_14 =0x7f1304c5;
  public static int perms_T3_16 =0x7f1304c6;
  public static int perms_TranslucentActivityStyle =0x7f1304c7;
  public static int perms_White_16Text =0x7f1304c8;
  public static int perms_b1 =0x7f1304c9;
  public static int perms_b3 =0x7f1304ca;
  public static int perms_b4 =0x7f1304cb;
}
