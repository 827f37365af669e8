/*
 * Adapts the static UnityAds API to VideoChannel: setUp splits the slot's id into game id and
 * placement, adds this as a listener and initializes; load and show use that placement. Callbacks
 * naming another placement are ignored, and the finish callback both sets the reward and reports
 * the close.
 */
package com.duapps.ad.videochannel;

import android.content.Context;

import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

/**
 * Unity激励广告channel; the slot's id is "gameId/placementId".
 */
public class UnityVideoChannel extends VideoChannel<VideoAd> implements IUnityAdsListener {

    private String placementId;

    public UnityVideoChannel(Context context, int slotId) {
        super(context, slotId, "unity");
    }

    @Override
    public int getType() {
        return 3;
    }

    @Override
    void setUp() {
        String[] ids = id.split("/");
        placementId = ids[ids.length - 1];
        UnityAds.addListener(this);
        UnityAds.initialize(context, ids[0]);
    }

    @Override
    void load() {
        UnityAds.load(placementId);
    }

    @Override
    void show() {
        UnityAds.show(context, placementId);
    }

    @Override
    public void onUnityAdsReady(String placementId) {
        if(placementId.equals(this.placementId)) {
            onLoaded();
        }
    }

    @Override
    public void onUnityAdsStart(String placementId) {
        if(placementId.equals(this.placementId)) {
            onStarted();
        }
    }

    @Override
    public void onUnityAdsFinish(String placementId, UnityAds.FinishState result) {
        if(placementId.equals(this.placementId)) {
            // Only a COMPLETED finish earns the reward; SKIPPED or ERROR end without it.
            rewarded = result == UnityAds.FinishState.COMPLETED;
            onClosed();
        }
    }

    @Override
    public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {
        // This callback names no placement, so it is not filtered; the code sent is the error
        // enum's ordinal.
        onFailed(error.ordinal(), message);
    }
}
