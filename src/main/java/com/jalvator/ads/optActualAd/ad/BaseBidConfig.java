/*
 * Bidding contract for one platform: initialise bidding, produce a bidding token for a Context,
 * and run executeC2SBid, which reports through a BidCallback.
 */
package com.jalvator.ads.optActualAd.ad;

import android.content.Context;

import androidx.annotation.NonNull;

import com.jalvator.ads.ad.data.OptAdInfoInner;

import bidding.BidCallback;

public abstract class BaseBidConfig {
    public abstract void initBid(Context ctx);


    public abstract String getBiddingToken(@NonNull Context context);


    public abstract void executeC2SBid(Context context, String token, OptAdInfoInner optAdInfo, BidCallback callback);
}
