// Stand-in for the TradPlus SDK's mixed ranking (not served here). handleMix ranks the entries by
// eCPM, highest first: an entry naming an ad unit stands at the eCPM of the ad the SDK holds loaded
// for that unit (0 when it holds none), the others at their own eCPM; equal ones keep their order.
package com.tradplus.ads.mgr;

import com.tradplus.ads.base.TPStandIn;
import com.tradplus.ads.base.bean.MixAdInfo;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class TPResult {

    public List<MixAdInfo> handleMix(List<MixAdInfo> list) {
        List<MixAdInfo> ranked = new ArrayList<>(list);
        ranked.sort(Comparator.comparingDouble(TPResult::rankEcpm).reversed());
        return ranked;
    }

    private static double rankEcpm(MixAdInfo info) {
        return info.getAdUnitId() != null ? TPStandIn.ecpmOf(info.getAdUnitId()) : info.getEcpm();
    }
}
