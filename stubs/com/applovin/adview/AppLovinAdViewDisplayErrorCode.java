// Stand-in for the AppLovin SDK's banner display error codes (not had here).
package com.applovin.adview;

public enum AppLovinAdViewDisplayErrorCode {
    UNSPECIFIED
}
