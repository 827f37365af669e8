// Stand-in for the ironSource mediation SDK.
package com.ironsource.mediationsdk.sdk;

public interface RewardedVideoListener {

    void onRewardedVideoAvailabilityChanged(boolean available);

    void onRewardedVideoAdOpened();

    void onRewardedVideoAdRewarded(String placementName);

    void onRewardedVideoAdClicked(String placementName);

    void onRewardedVideoAdClosed();

    void onRewardedVideoAdShowFailed(int errorCode, String errorMessage);
}
