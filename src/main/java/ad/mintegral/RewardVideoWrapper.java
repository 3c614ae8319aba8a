/*
 * Holds either a plain or a bid rewarded-video handler and gives RewardVideoAd2 one readiness
 * check, listener setter and show call for both. Each constructor sets exactly one field, so
 * unless a public field is changed from outside, only the matching branch acts.
 */
package ad.mintegral;

import com.mbridge.msdk.out.MBBidRewardVideoHandler;
import com.mbridge.msdk.out.MBRewardVideoHandler;
import com.mbridge.msdk.out.RewardVideoListener;

public class RewardVideoWrapper {
    public MBRewardVideoHandler rewardHandler;
    public MBBidRewardVideoHandler bidRewardHandler;

    public RewardVideoWrapper(MBRewardVideoHandler mbRewardVideoHandler) {
        this.rewardHandler = mbRewardVideoHandler;
    }

    public RewardVideoWrapper(MBBidRewardVideoHandler bidRewardHandler) {
        this.bidRewardHandler = bidRewardHandler;
    }

    /**
     * The plain handler is checked first; with neither field set, the result is false.
     */
    public boolean isReady() {
        if (rewardHandler != null) {
            return rewardHandler.isReady();
        } else if (bidRewardHandler != null) {
            return bidRewardHandler.isBidReady();
        }
        return false;
    }

    /**
     * Accepts null, which is how RewardVideoAd2.destroy detaches its listener.
     */
    public void setListener(RewardVideoListener listener) {
        if (rewardHandler != null) {
            rewardHandler.setRewardVideoListener(listener);
        }

        if (bidRewardHandler != null) {
            bidRewardHandler.setRewardVideoListener(listener);

        }
    }

    public void show() {
        if (rewardHandler != null) {
            rewardHandler.show();
        }
        if (bidRewardHandler != null) {
            // Bid handlers are shown through showFromBid instead of show.
            bidRewardHandler.showFromBid();
        }
    }
}
