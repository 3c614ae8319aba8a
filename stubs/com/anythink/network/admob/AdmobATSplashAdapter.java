// Stand-in for the TopOn (AnyThink) SDK's AdMob adapter (served from its vendor's repository only):
// the type the tree checks an ad's adapter against, with its ad-source information. The tree finds
// the adapter only by reflection on ATAdInfo's obfuscated fields, which the stand-in does not have,
// so the stand-in's AdMob fills make none.
package com.anythink.network.admob;

import com.anythink.core.common.h.bt;

public class AdmobATSplashAdapter {
    private bt unitGroupInfo;

    public bt getUnitGroupInfo() {
        return unitGroupInfo;
    }
}
