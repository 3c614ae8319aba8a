// Stand-in for the TopOn (AnyThink) SDK (served from its vendor's repository only): a custom
// network's C2S bid: a price with its token and currency, or a failure.
package com.anythink.core.api;

public class ATBiddingResult {
    final boolean isSuccess;
    final double price;
    final String token;
    final ATAdConst.CURRENCY currency;
    final String errorMsg;

    private ATBiddingResult(boolean isSuccess, double price, String token, ATAdConst.CURRENCY currency, String errorMsg) {
        this.isSuccess = isSuccess;
        this.price = price;
        this.token = token;
        this.currency = currency;
        this.errorMsg = errorMsg;
    }

    public static ATBiddingResult success(double price, String token, Object biddingNotice, ATAdConst.CURRENCY currency) {
        return new ATBiddingResult(true, price, token, currency, null);
    }

    public static ATBiddingResult fail(String errorMsg) {
        return new ATBiddingResult(false, 0, null, null, errorMsg);
    }
}
