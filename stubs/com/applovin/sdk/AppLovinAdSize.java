// Stand-in for the AppLovin SDK's banner sizes (not had here): a 320 x 50 banner and a 300 x 250
// medium rectangle.
package com.applovin.sdk;

public class AppLovinAdSize {

    public static final AppLovinAdSize BANNER = new AppLovinAdSize();
    public static final AppLovinAdSize MREC = new AppLovinAdSize();

    private AppLovinAdSize() {
    }
}
