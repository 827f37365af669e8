/*
 * A stateless cached AdMob entry whose play only forwards the slot id to AdmobRewardManager.play.
 */
package com.duapps.ad.videochannel;

/**
 * admob加载成功的广告，播放共享的激励广告
 */
public class AdmobLoadedEvent implements VideoAd {

    @Override
    public String getChannel() {
        return "admobv";
    }

    @Override
    public void play(int slotId) {
        AdmobRewardManager.play(slotId);
    }
}
