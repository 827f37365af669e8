/*
 * Adapts Intowow's RewardedVideoAd to VideoChannel: setUp builds it for the slot's id with this as
 * listener, load and show call straight through, and the callbacks map onto base-class hooks,
 * except onRewarded, which only sets the reward flag.
 */
package com.duapps.ad.videochannel;

import android.content.Context;

import com.intowow.sdk.RewardedVideoAd;

/**
 * Intowow激励广告channel
 */
public class IntowowVideoChannel extends VideoChannel<VideoAd> implements RewardedVideoAd.RewardedVideoAdListener {

    private RewardedVideoAd rewardedAd;

    public IntowowVideoChannel(Context context, int slotId) {
        super(context, slotId, "intowow");
    }

    @Override
    public int getType() {
        return 6;
    }

    @Override
    void setUp() {
        rewardedAd = new RewardedVideoAd(context, id);
        rewardedAd.setAdListener(this);
    }

    @Override
    void load() {
        rewardedAd.loadAd();
    }

    @Override
    void show() {
        rewardedAd.show();
    }

    @Override
    public void onAdLoaded() {
        onLoaded();
    }

    @Override
    public void onError(int errorCode, String errorMessage) {
        onFailed(errorCode, errorMessage);
    }

    @Override
    public void onAdImpression() {
        onStarted();
    }

    @Override
    public void onAdClicked() {
        onClicked();
    }

    @Override
    public void onRewarded() {
        // The close reads this flag into its AdResult, so a reward counts only if it arrives
        // before onAdClosed.
        rewarded = true;
    }

    @Override
    public void onAdClosed() {
        onClosed();
    }
}
