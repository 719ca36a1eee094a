// Stand-in for the IronSource mediation SDK (an ad service, not rebuilt); see README.
package com.ironsource.mediationsdk.model;

/** Where a rewarded video was watched, and its reward. */
public class Placement {
    private final String placementName;
    private final String rewardName;
    private final int rewardAmount;

    public Placement(String placementName, String rewardName, int rewardAmount) {
        this.placementName = placementName;
        this.rewardName = rewardName;
        this.rewardAmount = rewardAmount;
    }

    @Override
    public String toString() {
        return placementName + ": " + rewardAmount + " " + rewardName;
    }
}
