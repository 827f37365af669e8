package com.duapps.ad.videochannel;

import static com.duapps.ad.videochannel.Harness.logged;
import static com.duapps.ad.videochannel.Harness.reset;
import static com.duapps.ad.videochannel.Harness.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.duapps.ad.video.AdResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class VideoCacheManagerTest {

    private final Harness.Recorder listener = new Harness.Recorder();

    @Test
    public void loadCreatesStaggersRequestsAndRetriesTheSlotsSupportedChannels() throws Exception {
        VideoCacheManager manager = reset("{\"1\": {\"channels\": [\"nope\", \"admobv\", \"download\"], \"admobv\": \"ca-app-pub-1\"}}");
        manager.load(RuntimeEnvironment.getApplication(), 1, listener);
        VideoChannel<VideoAd> admob = manager.channelMap.get("admobv:1");
        manager.load(RuntimeEnvironment.getApplication(), 1, listener);
        assertSame(admob, manager.channelMap.get("admobv:1"));
        assertNull(manager.channelMap.get("nope:1"));
        assertTrue(admob.initialized);
        assertEquals(0, admob.startTime);
        assertEquals(2000, manager.channelMap.get("download:1").startTime);
        assertEquals(1, manager.channelMap.get("download:1").index);
        assertEquals(1, logged("stats event 242 channel admobv slot 1"));
        assertEquals(1, logged("stats event 242 channel download slot 1"));

        run(100);
        assertEquals(Arrays.asList("hasAd"), listener.events);
        run(3800);
        assertEquals(1, manager.getCachedCount(1, "admobv"));
        run(700);
        assertEquals(2, manager.getCachedCount(1, "admobv"));
    }

    @Test
    public void adsAreCachedInOrderAndEventsReachTheListenerByTheRules() throws Exception {
        VideoCacheManager manager = reset("{\"2\": {\"channels\": [\"admobv\", \"download\"]}}");
        manager.load(RuntimeEnvironment.getApplication(), 2, listener);
        VideoChannel<VideoAd> admob = manager.channelMap.get("admobv:2");
        VideoChannel<VideoAd> download = manager.channelMap.get("download:2");

        admob.postEvent(4, null);
        run(0);
        assertTrue(listener.events.isEmpty());
        admob.fallback();
        download.fallback();
        admob.postEvent(4, "no AdError");
        run(0);
        assertEquals(Arrays.asList("error 1001"), listener.events);

        VideoAd first = new VideoAd() {
            @Override
            public String getChannel() {
                return "download";
            }

            @Override
            public void play(int slotId) {
            }
        };
        VideoAd second = new AdmobLoadedEvent();
        download.postEvent(3, first);
        admob.postEvent(3, second);
        admob.postEvent(3, new AdmobLoadedEvent());
        run(0);
        assertEquals(Arrays.asList("error 1001", "hasAd", "hasAd"), listener.events);
        assertEquals(2, manager.getCachedCount(2, "admobv"));
        assertEquals(1, manager.getCachedCount(2, "download"));
        assertSame(first, manager.peekAd(2, Arrays.asList("download", "admobv")));
        assertSame(second, manager.pollAd(2, Arrays.asList("admobv", "download")));
        assertEquals(1, manager.getCachedCount(2, "admobv"));

        listener.events.clear();
        admob.postEvent(1, null);
        admob.postEvent(4, null);
        admob.postEvent(2, new AdResult(true, false));
        run(0);
        admob.postEvent(1, null);
        run(0);
        admob.postEvent(3, new AdmobLoadedEvent());
        run(0);
        admob.postEvent(2, new AdResult(false, false));
        run(0);
        admob.postEvent(3, new AdmobLoadedEvent());
        run(0);
        assertEquals(Arrays.asList("start", "end AdResult(rewarded=true, clicked=false)", "start",
                "end AdResult(rewarded=false, clicked=false)", "hasAd"), listener.events);
    }

    @Test
    public void createsTheChannelOfEachSupportedIdAndFiltersInOrder() {
        Context context = RuntimeEnvironment.getApplication();
        for(String id : Arrays.asList("download", "admobv")) {
            VideoChannel<VideoAd> channel = AdChannelFactory.createChannel(9, id, context);
            assertEquals(id, channel.trackId);
            assertEquals(9, channel.slotId);
        }
        assertNull(AdChannelFactory.createChannel(9, "facebook", context));
        assertEquals("AD_CHANNEL_ERROR", ShadowLog.getLogs().get(ShadowLog.getLogs().size() - 1).tag);
        assertNull(AdChannelFactory.createChannel(9, "nope", context));
        assertFalse(ChannelSupport.isClassPresent("com.example.Missing"));
        assertEquals(Arrays.asList("admobv", "download"),
                AdChannelFactory.filterSupported(Arrays.asList("x", "admobv", "y", "download")));
    }
}
