package com.duapps.ad.videochannel;

/**
 * 统计上报; the stats server is not part of the library, so each event is one log line.
 */
final class StatsReporter {

    /**
     * One shared instance; report only writes one log line.
     */
    static final StatsReporter instance = new StatsReporter();

    void report(int eventId, String channel, int slotId) {
        AdLog.info("stats event " + eventId + " channel " + channel + " slot " + slotId);
    }
}
