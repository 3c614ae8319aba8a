// Stand-in for the Mintegral (MBridge) SDK (its vendor repository is not reachable here): one
// native ad, with the texts and image URLs it was given.
package com.mbridge.msdk.out;

public class Campaign {

    private final String appName;
    private final String appDesc;
    private final String adCall;
    private final String imageUrl;
    private final String iconUrl;
    private final int adChoiceSize;
    final String clickUrl;

    Campaign(String appName, String appDesc, String adCall, String imageUrl, String iconUrl, int adChoiceSize, String clickUrl) {
        this.appName = appName;
        this.appDesc = appDesc;
        this.adCall = adCall;
        this.imageUrl = imageUrl;
        this.iconUrl = iconUrl;
        this.adChoiceSize = adChoiceSize;
        this.clickUrl = clickUrl;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppDesc() {
        return appDesc;
    }

    public String getAdCall() {
        return adCall;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public int getAdchoiceSizeWidth() {
        return adChoiceSize;
    }

    public int getAdchoiceSizeHeight() {
        return adChoiceSize;
    }
}
