/*
 * Per-slot layer over VideoCacheManager's channel map: the channels this slot has requested, its
 * cached ads queued by channel, and totalCount, which markPlaying zeroes after a finished play.
 * activate starts a channel's load once, peek and poll scan channels in the caller's order, and
 * markPlaying tells whether a requested channel is still loading.
 */
package com.duapps.ad.videochannel;

import android.os.Handler;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * 广告位的视频缓存
 */
public class SlotCache {

    static final String TAG = "bf";

    final int slotId;

    final String label;

    int totalCount;

    /**
     * The map tolerates concurrent access but the LinkedList values do not, so first locks each
     * list around its empty check and read.
     */
    final Map<String, LinkedList<VideoAd>> adsByChannel = new ConcurrentHashMap<String, LinkedList<VideoAd>>();

    /**
     * Copy-on-write makes add atomic for activate's first-request test and lets markPlaying
     * iterate while others add.
     */
    private final Set<String> requested = new CopyOnWriteArraySet<String>();

    private final Handler workHandler;

    SlotCache(int slotId, Handler workHandler) {
        this.slotId = slotId;
        this.label = "slot" + slotId;
        this.workHandler = workHandler;
    }

    private static VideoChannel<VideoAd> channel(int slotId, String channel) {
        return VideoCacheManager.getInstance().channelMap.get(VideoCacheManager.makeKey(slotId, channel));
    }

    /**
     * @return true on the channel's first request in the slot, which starts its load after its startTime
     */
    boolean activate(String channel) {
        if(!requested.add(channel)) {
            return false;
        }
        VideoChannel<VideoAd> videoChannel = channel(slotId, channel);
        if(videoChannel != null) {
            videoChannel.scheduleLoad(videoChannel.startTime);
        }
        return true;
    }

    void notifyHasAd(String channel) {
        workHandler.obtainMessage(256, new CacheMessage(channel, slotId, null)).sendToTarget();
    }

    VideoAd peek(List<String> channels) {
        return first(channels, false);
    }

    VideoAd poll(List<String> channels) {
        return first(channels, true);
    }

    private VideoAd first(List<String> channels, boolean remove) {
        for(String channel : channels) {
            LinkedList<VideoAd> ads = adsByChannel.get(channel);
            if(ads != null) {
                synchronized (ads) {
                    if(!ads.isEmpty()) {
                        // With channels [admobv, acme] and admobv empty, acme's head is returned;
                        // null means no listed queue has an ad.
                        return remove ? ads.poll() : ads.peek();
                    }
                }
            }
        }
        return null;
    }

    /**
     * @param ended after a finished play: the next arrivals notify hasAd again
     * @return whether a requested channel is still loading: no ad cached and no failure counted
     */
    boolean markPlaying(boolean ended) {
        if(ended) {
            totalCount = 0;
        }
        for(String channel : requested) {
            VideoChannel<VideoAd> videoChannel = channel(slotId, channel);
            LinkedList<VideoAd> ads = adsByChannel.get(channel);
            // A channel counts as loading only if it exists, has no failure since its last fill
            // and caches nothing; one failure or one cached ad ends the wait.
            if(videoChannel != null && videoChannel.failCount == 0 && (ads == null || ads.isEmpty())) {
                return true;
            }
        }
        return false;
    }
}
