// Stand-in for the TradPlus SDK's network ad object handed with a loaded splash or native ad (not
// served here); the tree only passes it along.
package com.tradplus.ads.base.bean;

public class TPBaseAd {
}
