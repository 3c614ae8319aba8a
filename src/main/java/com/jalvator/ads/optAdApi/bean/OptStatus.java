package com.jalvator.ads.optAdApi.bean;

/**
 * Outcome of a load round or of one instance's load.
 */
public enum OptStatus {
    STATUS_SUCCESS,
    STATUS_FAILED
}
