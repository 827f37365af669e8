package com.duapps.ad.videochannel;

import android.content.Context;

/**
 * Unity channel: its own issue makes it load and play.
 */
public class UnityVideoChannel extends VideoChannel<VideoAd> {

    public UnityVideoChannel(Context context, int slotId) {
        super(context, slotId, "unity");
    }

    @Override
    public void init(Context context, LoadConfig loadConfig) {
    }

    @Override
    public int getType() {
        return 0;
    }

    @Override
    public void scheduleLoad(long delay) {
    }

    @Override
    public void stop() {
    }

    @Override
    public void retry() {
    }

    @Override
    public void release() {
    }
}
