package com.jalvator.ads.admanager.wf;

import java.util.ArrayList;
import java.util.List;

/**
 * The record of one CloudSmith tier (slot) of a placement's platform: the instance that holds it
 * and how its last four requests went. All four filled moves the tier up, one or none of four
 * moves it down. A first tier just moved up is protected: the next lower unit loads after it.
 */
public class CloudSmithBean {

    private String placementId;
    private int platformId;
    private long instanceId;
    private int requestCount;
    private final List<Boolean> lastResults = new ArrayList<>();
    private boolean needProtect;

    public void setInfo(String placementId, int platformId, long instanceId) {
        this.placementId = placementId;
        this.platformId = platformId;
        this.instanceId = instanceId;
    }

    public long getInstanceId() {
        return instanceId;
    }

    public void onRequestSuccess() {
        addResult(true);
    }

    public void onRequestFailed() {
        addResult(false);
    }

    private void addResult(boolean filled) {
        requestCount++;
        lastResults.add(filled);
        if (lastResults.size() > 4) {
            lastResults.remove(0);
        }
    }

    public int getRequestCount() {
        return requestCount;
    }

    /**
     * The share of the last four requests that filled (0 before any).
     */
    public double getCurrentRate() {
        int filled = 0;
        for (Boolean result : lastResults) {
            if (result) {
                filled++;
            }
        }
        return lastResults.isEmpty() ? 0 : (double) filled / lastResults.size();
    }

    public boolean needLevelUp() {
        return lastResults.size() == 4 && getCurrentRate() == 1;
    }

    public boolean needLevelDown() {
        return lastResults.size() == 4 && getCurrentRate() <= 0.25;
    }

    public boolean isNeedProtect() {
        return needProtect;
    }

    public void setNeedProtect(boolean needProtect) {
        this.needProtect = needProtect;
    }
}
