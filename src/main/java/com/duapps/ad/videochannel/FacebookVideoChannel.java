/*
 * Adapts Facebook's RewardedVideoAd to VideoChannel: setUp creates it for the slot's placement id
 * with this as listener, and load and show call straight through. The logged impression marks the
 * start; completion only sets the reward flag, which the close callback then reports.
 */
package com.duapps.ad.videochannel;

import android.content.Context;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;

/**
 * Facebook激励广告channel
 */
public class FacebookVideoChannel extends VideoChannel<VideoAd> implements RewardedVideoAdListener {

    private RewardedVideoAd rewardedAd;

    public FacebookVideoChannel(Context context, int slotId) {
        super(context, slotId, "facebook");
    }

    @Override
    public int getType() {
        return 2;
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
    public void onAdLoaded(Ad ad) {
        onLoaded();
    }

    @Override
    public void onError(Ad ad, AdError error) {
        // Facebook's error code and message pass through unchanged and count as a failed load.
        onFailed(error.getErrorCode(), error.getErrorMessage());
    }

    @Override
    public void onAdClicked(Ad ad) {
        onClicked();
    }

    @Override
    public void onLoggingImpression(Ad ad) {
        onStarted();
    }

    @Override
    public void onRewardedVideoCompleted() {
        // Without this callback the end reports rewarded=false, since onStarted cleared the flag.
        rewarded = true;
    }

    @Override
    public void onRewardedVideoClosed() {
        onClosed();
    }
}
