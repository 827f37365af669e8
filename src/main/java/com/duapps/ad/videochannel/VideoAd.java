package com.duapps.ad.videochannel;

/**
 * 缓存的视频广告
 */
public interface VideoAd {

    /**
     * The channel id as used in the slot's channel list, e.g. "admobv".
     */
    String getChannel();

    /**
     * Shows the ad, on the main thread; its channel reports the start and the end to the slot's listener.
     */
    void play(int slotId);
}
