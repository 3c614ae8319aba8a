/*
 * Holds integer style resource ids for three ad inspector activity themes.
 */
package com.jalvator.ads.adapter.topon;

public final class R$style {
    public static int AdInspectorActivityThemeTopon1 = 2131951626;
    public static int AdInspectorActivityThemeTopon2 = 2131951627;
    public static int AdInspectorActivityThemeTopon3 = 2131951628;
}
