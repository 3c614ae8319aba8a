package com.jalvator.ads.ad.data;

/**
 * A placement rule's load settings from the remote config: the strategy (which loader family
 * serves the placement), the cache size, the floor preload and the rule's flag bits.
 */
public class ControllerData {

    public static final int STRATEGY_MODE_MIX = 1;
    public static final int STRATEGY_MODE_WATERFALL = 2;
    public static final int STRATEGY_MODE_MIX_LITE = 3;

    private int strategyMode;
    private int cacheCount;
    private int floorPreload;
    private int floorPreloadInterval;
    private int binaryConfig;

    public int getStrategyMode() {
        return strategyMode;
    }

    public int getCacheCount() {
        return cacheCount;
    }

    public int getFloorPreload() {
        return floorPreload;
    }

    public int getFloorPreloadInterval() {
        return floorPreloadInterval;
    }

    public int getBinaryConfig() {
        return binaryConfig;
    }
}
