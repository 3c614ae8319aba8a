/*
 * Supplies Facebook bidder tokens for bidding. getBiddingToken asks BidderTokenProvider for a
 * token on the calling thread each time, while initBid and executeC2SBid do nothing.
 * refreshBidderToken instead computes a token on a new thread and stores it in tokenReference, and
 * isComputingToken keeps this to one computation at a time.
 */
package com.jalvator.ads.adapter.facebook;

import android.content.Context;

import androidx.annotation.NonNull;

import com.facebook.ads.BidderTokenProvider;
import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.optActualAd.ad.BaseBidConfig;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import bidding.BidCallback;

public class FaceBookBidConfig extends BaseBidConfig {

    private final AtomicReference<String> tokenReference = new AtomicReference<>(null);
    private final AtomicBoolean isComputingToken = new AtomicBoolean(false);

    private void refreshBidderToken(Context context) {
        // Only the caller that flips the flag from false to true starts a thread. Other callers
        // return at once while that computation runs.
        if (isComputingToken.compareAndSet(false, true)) {
            try {
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Computes a fresh token.
                        String token = BidderTokenProvider.getBidderToken(context);
                        // A null token leaves the previously stored value in place.
                        if (token != null) {
                            tokenReference.set(token);
                        }
                        // Clearing the flag lets the next refresh start a new computation.
                        isComputingToken.set(false);
                    }
                });
                thread.start();
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void initBid(Context context) {
        // Ignored.
    }

    @Override
    public void executeC2SBid(Context context, String placementID, OptAdInfoInner optAdInfo, BidCallback bidCallback) {
        // Ignored.
    }

    @Override
    public String getBiddingToken(@NonNull Context context) {
        // Computed fresh on each call; the value is not read from tokenReference.
        return BidderTokenProvider.getBidderToken(context);
    }
}
