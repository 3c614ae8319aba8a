// Stand-in for the Meta Audience Network SDK's bidder token (audience-network-sdk, not served here):
// each call makes a new token; a bid load takes one token once.
package com.facebook.ads;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class BidderTokenProvider {

    private static final Set<String> unused = new HashSet<>();

    public static synchronized String getBidderToken(Context context) {
        String token = "bidder-" + UUID.randomUUID();
        unused.add(token);
        return token;
    }

    /** True the first time a bid load brings a token made here. */
    static synchronized boolean redeem(String token) {
        return unused.remove(token);
    }
}
