package com.jalvator.ads.optAdApi.bean;

/**
 * How AdMob's full-screen ads treat the system bars.
 */
public enum OptAdAdmobUIMode {
    IMMERSIVE,
    HIDE_SYSTEM_BAR
}
