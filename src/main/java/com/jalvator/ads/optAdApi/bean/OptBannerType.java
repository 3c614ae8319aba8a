package com.jalvator.ads.optAdApi.bean;

/**
 * Banner size asked for by the app.
 */
public enum OptBannerType {
    TYPE_BANNER_320_50
}
