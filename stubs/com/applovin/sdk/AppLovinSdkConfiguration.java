// Stand-in for the AppLovin SDK's configuration after init (not had here); the app reads nothing
// of it.
package com.applovin.sdk;

public class AppLovinSdkConfiguration {
}
