// Stand-in for the Mintegral (MBridge) SDK (its vendor repository is not reachable here): what a
// closed video ad earned: the reward is due when the video was watched to its end.
package com.mbridge.msdk.out;

public class RewardInfo {

    private final boolean completeView;

    public RewardInfo(boolean completeView) {
        this.completeView = completeView;
    }

    public boolean isCompleteView() {
        return completeView;
    }
}
