package bidding;

import com.jalvator.ads.ad.data.OptAdInfoInner;

/**
 * Win/loss notice of a bid, sent back to the network that made it.
 */
public interface BidCallback {

    void notifyWin(OptAdInfoInner self, OptAdInfoInner other);

    void notifyLoss(OptAdInfoInner self, OptAdInfoInner winner, BidLossReason reason);
}
