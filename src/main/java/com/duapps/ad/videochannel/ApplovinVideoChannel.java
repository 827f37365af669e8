/*
 * Bridges AppLovin's incentivized interstitial to VideoChannel: setUp builds it for the slot's
 * zone id, load preloads it and show plays it, with this object as its load, display and playback
 * listener. Four callbacks map onto base-class hooks that post the fill, failure, start or end to
 * VideoCacheManager's work handler; the playback callback only records the reward, which the later
 * hidden callback reports.
 */
package com.duapps.ad.videochannel;

import android.content.Context;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;

/**
 * AppLovin激励广告channel; the slot's id is the zone id.
 */
public class ApplovinVideoChannel extends VideoChannel<VideoAd>
        implements AppLovinAdLoadListener, AppLovinAdDisplayListener, AppLovinAdVideoPlaybackListener {

    private AppLovinIncentivizedInterstitial incentivized;

    public ApplovinVideoChannel(Context context, int slotId) {
        super(context, slotId, "applovinvideo");
    }

    @Override
    public int getType() {
        return 8;
    }

    @Override
    void setUp() {
        // Runs only when the slot has an AppLovin id, because init skips setUp for an empty id and
        // scheduleLoad ignores such channels, so incentivized is set whenever a scheduled load
        // runs.
        incentivized = AppLovinIncentivizedInterstitial.create(id, AppLovinSdk.getInstance(context));
    }

    @Override
    void load() {
        incentivized.preload(this);
    }

    @Override
    void show() {
        incentivized.show(context, this, this);
    }

    @Override
    public void adReceived(AppLovinAd ad) {
        onLoaded();
    }

    @Override
    public void failedToReceiveAd(int errorCode) {
        onFailed(errorCode, "AppLovin errorCode: " + errorCode);
    }

    @Override
    public void adDisplayed(AppLovinAd ad) {
        onStarted();
    }

    @Override
    public void adHidden(AppLovinAd ad) {
        onClosed();
    }

    @Override
    public void videoPlaybackEnded(AppLovinAd ad, double percentViewed, boolean fullyWatched) {
        rewarded = fullyWatched;
    }
}
