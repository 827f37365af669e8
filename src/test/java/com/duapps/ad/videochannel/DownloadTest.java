/*
 * Drives the download channel against a local HTTP server from AdServer. One test plays the served
 * ad in VideoPlayerActivity, completes and clicks its VideoView and expects a rewarded, clicked
 * end. The other stops the server before loading and expects error 1000. Both load through start,
 * which waits for the listener's first event.
 */
package com.duapps.ad.videochannel;

import static com.duapps.ad.videochannel.Harness.load;
import static com.duapps.ad.videochannel.Harness.reset;
import static com.duapps.ad.videochannel.Harness.run;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.VideoView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import adserver.AdServer;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

    private static Harness.Recorder start(HttpServer server, int slotId) throws Exception {
        Harness.Recorder listener = load(reset(String.format("{\"%d\": {\"channels\": [\"download\"], "
                + "\"download\": \"http://127.0.0.1:%d/\"}}", slotId, server.getAddress().getPort())), slotId);
        // Each run(10) is two 10 ms looper steps with a 1 ms sleep apiece, so 3000 rounds wait at
        // least about 6 s of real time.
        for(int i = 0; i < 3000 && listener.events.isEmpty(); ++i) {
            run(10);
        }
        return listener;
    }

    @Test
    public void adFromTheServerPlaysInThePlayerScreenToARewardedEnd() throws Exception {
        HttpServer server = AdServer.start(0);
        Harness.Recorder listener = start(server, 30);
        VideoCacheManager.getInstance().pollAd(30, asList("download")).play(30);
        // Robolectric only records the intent that play starts, so the player activity is built
        // from it by hand.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<VideoPlayerActivity> player = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup();
        VideoView video = (VideoView) shadowOf(player.get()).getContentView();
        // Robolectric's VideoView plays no media, so completion is fired directly.
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        video.performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(player.get()).getNextStartedActivity().getAction());
        player.pause().stop().destroy();
        run(0);
        server.stop(0);
        assertEquals(asList("hasAd", "start", "end AdResult(rewarded=true, clicked=true)"), listener.events);
    }

    @Test
    public void aServerThatIsNotThereReachesOnError() throws Exception {
        // Port 0 binds a free port, and stopping at once leaves nothing listening there.
        HttpServer server = AdServer.start(0);
        server.stop(0);
        assertEquals(asList("error 1000"), start(server, 31).events);
    }
}
