/*
 * Tests VideoCacheManager and AdChannelFactory. The tests cover how a load builds, reuses,
 * staggers and retries a slot's channels; how channel events and cached ads reach the listener,
 * peekAd and pollAd; and which ids the factory makes channels for. Events are posted straight onto
 * channels and handled during the Harness run steps.
 */
package com.duapps.ad.videochannel;

import static com.duapps.ad.videochannel.Harness.load;
import static com.duapps.ad.videochannel.Harness.logged;
import static com.duapps.ad.videochannel.Harness.reset;
import static com.duapps.ad.videochannel.Harness.run;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.duapps.ad.video.AdResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VideoCacheManagerTest {

    @Test
    public void loadCreatesStaggersRequestsAndRetriesTheSlotsSupportedChannels() throws Exception {
        // Slot 1 lists an unknown id, admobv with an ad unit, and download with no URL.
        VideoCacheManager manager = reset("{\"1\": {\"channels\": [\"nope\", \"admobv\", \"download\"], \"admobv\": \"ca-app-pub-1\"}, "
                + "\"8\": {\"channels\": [\"download\"]}}");
        load(manager, 8);
        load(manager, 1);
        VideoChannel<VideoAd> admob = manager.channelMap.get("admobv:1");
        // A second load of slot 1 keeps the channels the first one made and logs no second stats
        // event 242 per channel.
        Harness.Recorder listener = load(manager, 1);
        assertSame(admob, manager.channelMap.get("admobv:1"));
        assertNull(manager.channelMap.get("nope:1"));
        assertTrue(admob.initialized);
        assertEquals(0, admob.startTime);
        // download is the slot's second supported channel, index 1, and starts at 2000, while
        // admobv, index 0, starts at 0.
        assertEquals(2000, manager.channelMap.get("download:1").startTime);
        assertEquals(1, manager.channelMap.get("download:1").index);
        assertEquals(1L, logged("stats event 242 channel admobv slot 1"));
        assertEquals(1L, logged("stats event 242 channel download slot 1"));

        // Looper time reaches 110 ms here, 3920 ms after run(3800) and 4630 ms after run(700); the
        // admobv cache holds one ad at 3920 and two at 4630.
        run(100);
        assertEquals(asList("hasAd"), listener.events);
        run(3800);
        assertEquals(1, manager.getCachedCount(1, "admobv"));
        run(700);
        assertEquals(2, manager.getCachedCount(1, "admobv"));
    }

    @Test
    public void adsAreCachedInOrderAndEventsReachTheListenerByTheRules() throws Exception {
        VideoCacheManager manager = reset("{\"2\": {\"channels\": [\"admobv\", \"download\"]}}");
        Harness.Recorder listener = load(manager, 2);
        VideoChannel<VideoAd> admob = manager.channelMap.get("admobv:2");
        VideoChannel<VideoAd> download = manager.channelMap.get("download:2");

        // Event 4 alone reaches no listener; it gives error 1001 only after both channels of slot
        // 2 have called fallback.
        admob.postEvent(4, null);
        run(0);
        admob.fallback();
        download.fallback();
        admob.postEvent(4, "no AdError");
        run(0);
        assertEquals(asList("error 1001"), listener.events);

        VideoAd first = new AdmobLoadedEvent();
        // Three admobv loads and one download onLoaded give only two hasAd entries, both recorded
        // after the end.
        admob.postEvent(1, null);
        admob.postEvent(4, null);
        admob.postEvent(3, first);
        run(0);
        admob.postEvent(2, new AdResult(true, false));
        run(0);
        download.onLoaded();
        admob.postEvent(3, new AdmobLoadedEvent());
        admob.postEvent(3, new AdmobLoadedEvent());
        run(0);
        assertEquals(asList("error 1001", "start", "end AdResult(rewarded=true, clicked=false)", "hasAd", "hasAd"),
                listener.events);
        assertEquals(3, manager.getCachedCount(2, "admobv"));
        // peekAd follows the order of the given list, so download's ad comes ahead of the three
        // admobv ones.
        assertEquals("download", manager.peekAd(2, asList("download", "admobv")).getChannel());
        // pollAd returns the oldest admobv ad and removes it, so the count drops from 3 to 2.
        assertSame(first, manager.pollAd(2, asList("admobv", "download")));
        assertEquals(2, manager.getCachedCount(2, "admobv"));
    }

    @Test
    public void createsTheChannelOfEachSupportedIdAndFiltersInOrder() {
        for(String id : SupportedChannels.channels) {
            VideoChannel<VideoAd> channel = AdChannelFactory.createChannel(9, id, RuntimeEnvironment.getApplication());
            assertEquals(id, channel.trackId);
        }
        assertNull(AdChannelFactory.createChannel(9, "nope", RuntimeEnvironment.getApplication()));
        assertFalse(ChannelSupport.isClassPresent("com.example.Missing"));
        // Unknown ids are dropped and supported ones keep their input order.
        assertEquals(asList("admobv", "download"), AdChannelFactory.filterSupported(asList("x", "admobv", "y", "download")));
    }
}
