// Stand-in for the Meta Audience Network SDK's ad (audience-network-sdk, not served here): what every
// format is.
package com.facebook.ads;

public interface Ad {

    String getPlacementId();

    void destroy();
}
