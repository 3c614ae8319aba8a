// Stand-in for a MAX reward (AppLovin SDK, not had here).
package com.applovin.mediation;

public class MaxReward {

    private final int amount;
    private final String label;

    public MaxReward(int amount, String label) {
        this.amount = amount;
        this.label = label;
    }
}
