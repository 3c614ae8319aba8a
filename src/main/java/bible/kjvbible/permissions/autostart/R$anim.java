/*
 * Holds one public static int, perms_anim_no, which is not final, so code may reassign it.
 */
package bible.kjvbible.permissions.autostart;

public final class R$anim {
    public static int perms_anim_no=0x7f010028;
}
