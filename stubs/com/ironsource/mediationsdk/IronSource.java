// Stand-in for the ironSource mediation SDK: a load fills on the main thread; a show of an available video
// plays through opened, rewarded and closed.
package com.ironsource.mediationsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

public class IronSource {

    private static RewardedVideoListener listener;

    private static boolean available;

    public static void setRewardedVideoListener(RewardedVideoListener rewardedVideoListener) {
        listener = rewardedVideoListener;
    }

    /**
     * Empty here, unlike the real call, which starts the SDK.
     */
    public static void init(Context context, String appKey) {
    }

    public static void loadRewardedVideo() {
        new Handler(Looper.getMainLooper()).post(() -> {
            available = true;
            listener.onRewardedVideoAvailabilityChanged(true);
        });
    }

    public static void showRewardedVideo(String placementName) {
        if(!available) {
            listener.onRewardedVideoAdShowFailed(509, "No ads to show");
            return;
        }
        available = false;
        listener.onRewardedVideoAdOpened();
        listener.onRewardedVideoAdRewarded(placementName);
        listener.onRewardedVideoAdClosed();
    }
}
