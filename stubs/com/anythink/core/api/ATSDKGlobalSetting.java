// Stand-in for the TopOn (AnyThink) SDK (served from its vendor's repository only): clearing a
// placement's ready ad, and the content review that answers for a placement's last fill.
package com.anythink.core.api;

import java.util.List;

public class ATSDKGlobalSetting {

    public static void clearCache(String placementId, int adType) {
        TopOnStandIn.clear(placementId);
    }

    public static ATCustomContentInfo customContentReviewResult(List<ATCustomContentInfo> contentInfos) {
        return TopOnStandIn.review(contentInfos);
    }
}
