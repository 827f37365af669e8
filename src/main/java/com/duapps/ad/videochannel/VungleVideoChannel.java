/*
 * Adapts the VunglePub singleton to VideoChannel: setUp splits the slot's id into app id and
 * placement, initializes with that one placement and adds this as an event listener; load and show
 * pass the placement. Every callback is ignored unless it names this channel's placement.
 */
package com.duapps.ad.videochannel;

import android.content.Context;

import com.vungle.publisher.VungleAdEventListener;
import com.vungle.publisher.VunglePub;

/**
 * Vungle激励广告channel; the slot's id is "appId/placementReferenceId".
 */
public class VungleVideoChannel extends VideoChannel<VideoAd> implements VungleAdEventListener {

    private String placementId;

    public VungleVideoChannel(Context context, int slotId) {
        super(context, slotId, "vungle");
    }

    @Override
    public int getType() {
        return 4;
    }

    @Override
    void setUp() {
        String[] ids = id.split("/");
        // "app1/rewarded" gives app id "app1" and placement "rewarded"; an id with no slash uses
        // the whole id for both.
        placementId = ids[ids.length - 1];
        VunglePub.getInstance().init(context, ids[0], new String[] {placementId});
        VunglePub.getInstance().addEventListeners(this);
    }

    @Override
    void load() {
        VunglePub.getInstance().loadAd(placementId);
    }

    @Override
    void show() {
        VunglePub.getInstance().playAd(placementId);
    }

    @Override
    public void onAdAvailabilityUpdate(String placementId, boolean isAdAvailable) {
        if(isAdAvailable && placementId.equals(this.placementId)) {
            onLoaded();
        }
    }

    @Override
    public void onAdStart(String placementId) {
        if(placementId.equals(this.placementId)) {
            onStarted();
        }
    }

    @Override
    public void onAdEnd(String placementId, boolean wasSuccessfulView, boolean wasCallToActionClicked) {
        if(placementId.equals(this.placementId)) {
            // The click is reported before onClosed so the closing AdResult already has
            // clicked=true.
            if(wasCallToActionClicked) {
                onClicked();
            }
            rewarded = wasSuccessfulView;
            onClosed();
        }
    }

    @Override
    public void onUnableToPlayAd(String placementId, String reason) {
        if(placementId.equals(this.placementId)) {
            // The SDK gives a reason but no code, so failures post -1 with that text.
            onFailed(-1, reason);
        }
    }
}
