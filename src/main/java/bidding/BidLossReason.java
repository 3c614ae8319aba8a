package bidding;

/**
 * Why a bid lost, as told to the network.
 */
public enum BidLossReason {
    LOST_TO_HIGHER_BIDDER,
    AD_LOAD_FAIL,
    BID_WIN_NOT_SHOW,
    TIMEOUT
}
