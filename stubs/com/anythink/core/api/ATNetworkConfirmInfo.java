// Stand-in for the TopOn (AnyThink) SDK (served from its vendor's repository only): what a download
// confirmation tells (the stand-in's ads ask none).
package com.anythink.core.api;

public class ATNetworkConfirmInfo {
}
