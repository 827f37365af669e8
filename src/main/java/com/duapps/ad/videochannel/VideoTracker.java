package com.duapps.ad.videochannel;

/**
 * 视频统计; each event is one log line.
 */
final class VideoTracker {

    static void trackLoad(int slotId, int code, long timecost) {
        // timecost is elapsed ms, or -1 for a failed load; code is 200 on a fill, else the
        // channel's error code.
        AdLog.info("track load slot " + slotId + " code " + code + " cost " + timecost);
    }

    /**
     * State 1: started, 2: ended rewarded, 3: ended without reward.
     */
    static void trackPlayState(String channel, int slotId, int state) {
        AdLog.info("track play " + channel + " slot " + slotId + " state " + state);
    }

    /**
     * VideoChannel passes its channel id as both names.
     */
    static void trackClick(String channel, String adChannel, int slotId) {
        AdLog.info("track click " + channel + " " + adChannel + " slot " + slotId);
    }
}
