package com.duapps.ad.videochannel;

import android.content.Context;

/**
 * 视频广告通道
 */
public abstract class VideoChannel<T> {

    final Context context;

    final int slotId;

    /**
     * The channel id given to the constructor, e.g. "admobv".
     */
    final String trackId;

    /**
     * Load delay in ms, relative to the slot's request; set by prepareChannels.
     */
    long startTime;

    int index;

    boolean initialized;

    /**
     * Failed loads since the last fill. A channel that failed is not waited for until the retry.
     */
    volatile int failCount;

    public VideoChannel(Context context, int slotId, String trackId) {
        this.context = context;
        this.slotId = slotId;
        this.trackId = trackId;
    }

    public abstract void init(Context context, LoadConfig loadConfig);

    public abstract int getType();

    public abstract void scheduleLoad(long delay);

    public abstract void stop();

    public abstract void retry();

    public abstract void release();

    /**
     * Sends an event to VideoCacheManager's work thread: 1 start, 2 end, 3 new ad, 4 error.
     */
    final void postEvent(int what, Object payload) {
        VideoCacheManager.getInstance().workHandler
                .obtainMessage(what, new CacheMessage(trackId, slotId, payload)).sendToTarget();
    }

    final void fallback() {
        ++failCount;
    }
}
