// Stand-in for the Google Mobile Ads SDK's own mediation adapter class (play-services-ads, not
// served here); requests key their AdMob extras by it.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
