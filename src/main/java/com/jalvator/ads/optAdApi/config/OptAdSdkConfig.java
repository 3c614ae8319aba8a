/*
 * Holds the settings the app fills in before starting the ad SDK. Apart from setDebug, every
 * accessor just stores or returns its field with no checks. Strings, lists and maps left unset
 * stay null, numbers stay 0 and flags stay false; only logoResId starts at -1. setDebug also sets
 * the process-wide DebugConfig switch, so whichever config last called setDebug decides that
 * switch for all code reading it.
 */
package com.jalvator.ads.optAdApi.config;

import java.util.List;
import java.util.Map;

import debug.DebugConfig;

/**
 * SDK settings handed to OptAdSdk.initialize: app id and key, attribution, dimensions and load
 * policy, splash branding. setDebug also sets the SDK's debug switch.
 */
public class OptAdSdkConfig {

    private String appId;
    private String appKey;
    private String channel;
    private String subChannel;
    private String language;
    /**
     * The setter keeps the caller's list itself rather than a copy, so later changes by the caller
     * show through here.
     */
    private List<String> tags;
    /**
     * Also kept by reference, as the caller passed it. An unset map stays null, not empty.
     */
    private Map<String, String> customDimensions;
    /**
     * Business level and consume amount match the same-named fields of AdConfigReq.Dimensions.
     * They are 0 and 0.0 when never set.
     */
    private int businessLevel;
    private double businessConsumeAmount;
    /**
     * Both policy flags default to false when the app never sets them.
     */
    private boolean loadHourlyControl;
    private boolean disableAutoLoadInBackground;
    /**
     * Stays null unless set. The setter stores the caller's list as given.
     */
    private List<String> filterForegroundActivity;
    private boolean debug;
    /** Splash logo drawable; -1 builds the splash with the app name alone. */
    private int logoResId = -1;
    private String appName;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getSubChannel() {
        return subChannel;
    }

    public void setSubChannel(String subChannel) {
        this.subChannel = subChannel;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public List<String> getTags() {
        return tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public Map<String, String> getCustomDimensions() {
        return customDimensions;
    }

    public void setCustomDimensions(Map<String, String> customDimensions) {
        this.customDimensions = customDimensions;
    }

    public int getBusinessLevel() {
        return businessLevel;
    }

    public void setBusinessLevel(int businessLevel) {
        this.businessLevel = businessLevel;
    }

    public double getBusinessConsumeAmount() {
        return businessConsumeAmount;
    }

    public void setBusinessConsumeAmount(double businessConsumeAmount) {
        this.businessConsumeAmount = businessConsumeAmount;
    }

    public boolean isLoadHourlyControl() {
        return loadHourlyControl;
    }

    public void setLoadHourlyControl(boolean loadHourlyControl) {
        this.loadHourlyControl = loadHourlyControl;
    }

    public boolean isDisableAutoLoadInBackground() {
        return disableAutoLoadInBackground;
    }

    public void setDisableAutoLoadInBackground(boolean disableAutoLoadInBackground) {
        this.disableAutoLoadInBackground = disableAutoLoadInBackground;
    }

    public List<String> getFilterForegroundActivity() {
        return filterForegroundActivity;
    }

    public void setFilterForegroundActivity(List<String> filterForegroundActivity) {
        this.filterForegroundActivity = filterForegroundActivity;
    }

    public boolean isDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
        // Side effect beyond this object: the global DebugConfig switch follows the latest
        // setDebug call on any config, so setDebug(false) on a second config turns it off for all.
        DebugConfig.setEnabled(debug);
    }

    public int getLogoResId() {
        return logoResId;
    }

    public void setLogoResId(int logoResId) {
        this.logoResId = logoResId;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }
}
