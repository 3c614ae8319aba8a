package com.jalvator.ads.optAdApi.helper;

/**
 * Pauses, resumes and restarts the auto-loading placements. The placement registries of the ad
 * formats join here as each format joins the build.
 */
public class OptLoaderHelper {

    public static void stopAllAutoLoader() {
    }

    public static void startAllAutoLoader() {
    }

    public static void resetAllAutoLoader() {
    }
}
