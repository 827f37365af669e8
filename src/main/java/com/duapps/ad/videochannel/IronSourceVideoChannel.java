/*
 * Adapts IronSource's static rewarded-video API to VideoChannel: setUp splits the slot's id into
 * app key and placement, registers this as listener, then initializes; load and show go through
 * the static calls.
 */
package com.duapps.ad.videochannel;

import android.content.Context;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

/**
 * IronSource激励广告channel; the slot's id is "appKey/placementName". The SDK takes one listener.
 */
public class IronSourceVideoChannel extends VideoChannel<VideoAd> implements RewardedVideoListener {

    private String placementName;

    public IronSourceVideoChannel(Context context, int slotId) {
        super(context, slotId, "ironsource");
    }

    @Override
    public int getType() {
        return 7;
    }

    @Override
    void setUp() {
        // "key/main" gives app key "key" and placement "main"; an id with no slash uses the whole
        // id for both.
        String[] ids = id.split("/");
        placementName = ids[ids.length - 1];
        IronSource.setRewardedVideoListener(this);
        IronSource.init(context, ids[0]);
    }

    @Override
    void load() {
        IronSource.loadRewardedVideo();
    }

    @Override
    void show() {
        IronSource.showRewardedVideo(placementName);
    }

    @Override
    public void onRewardedVideoAvailabilityChanged(boolean available) {
        // Only becoming available counts as a fill; losing availability neither fails nor clears
        // anything.
        if(available) {
            onLoaded();
        }
    }

    @Override
    public void onRewardedVideoAdOpened() {
        onStarted();
    }

    @Override
    public void onRewardedVideoAdRewarded(String placementName) {
        rewarded = true;
    }

    @Override
    public void onRewardedVideoAdClicked(String placementName) {
        onClicked();
    }

    @Override
    public void onRewardedVideoAdClosed() {
        onClosed();
    }

    @Override
    public void onRewardedVideoAdShowFailed(int errorCode, String errorMessage) {
        // A show failure goes through onFailed, so it counts as a failed load and posts an error
        // event.
        onFailed(errorCode, errorMessage);
    }
}
