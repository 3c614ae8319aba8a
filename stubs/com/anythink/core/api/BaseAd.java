// Stand-in for the TopOn (AnyThink) SDK (served from its vendor's repository only): the ad a custom
// network hands back with its C2S bid.
package com.anythink.core.api;

public class BaseAd {
}
