/*
 * Holds the body of a config request: a tag list and one Dimensions object of the values the
 * server's rules are matched on. Both classes have only setters. Fields left unset stay null, 0 or
 * 0.0.
 */
package com.jalvator.ads.optBean.net;

import java.util.List;
import java.util.Map;

/**
 * Body of the config request: the app's tags and the dimensions the server picks rules by.
 */
public class AdConfigReq {

    private List<String> tags;
    private Dimensions dimensions;

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public void setDimensions(Dimensions dimensions) {
        this.dimensions = dimensions;
    }

    public static class Dimensions {

        /**
         * The caller's map is stored itself, not copied.
         */
        private Map<String, String> customs;
        private String network;
        /**
         * Boxed, unlike the other numbers, so it stays null until setInstallInterval is called.
         * The setter takes an int, which is autoboxed when stored.
         */
        private Integer installInterval;
        private int lmt;
        private String channel;
        private String subChannel;
        private int businessLevel;
        private double businessConsumeAmount;

        public void setCustoms(Map<String, String> customs) {
            this.customs = customs;
        }

        public void setNetwork(String network) {
            this.network = network;
        }

        public void setInstallInterval(int installInterval) {
            this.installInterval = installInterval;
        }

        public void setLmt(int lmt) {
            this.lmt = lmt;
        }

        public void setChannel(String channel) {
            this.channel = channel;
        }

        public void setSubChannel(String subChannel) {
            this.subChannel = subChannel;
        }

        public void setBusinessLevel(int businessLevel) {
            this.businessLevel = businessLevel;
        }

        public void setBusinessConsumeAmount(double businessConsumeAmount) {
            this.businessConsumeAmount = businessConsumeAmount;
        }
    }
}
