/*
 * Settings are built as JSON by hand: slots 1 to 3 put admobv before or after acme, which
 * SupportedChannels lacks, or give it no unit id; slots 4 to 10 take one channel each, the
 * download slot pointing at a local AdServer. Every slot is loaded first, then each is polled in
 * its own channel order after a second of main-looper time, and the download player is finally
 * driven to completion and destroyed so its end is reported.
 */
package com.duapps.ad.example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.VideoView;

import com.duapps.ad.AdError;
import com.duapps.ad.video.AdResult;
import com.duapps.ad.video.DuVideoAdSDK;
import com.duapps.ad.videochannel.LoadConfig;
import com.duapps.ad.videochannel.VideoAd;
import com.duapps.ad.videochannel.VideoAdListener;
import com.duapps.ad.videochannel.VideoCacheManager;
import com.duapps.ad.videochannel.VideoPlayerActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import adserver.AdServer;

/**
 * The example app, with Robolectric as its Android host: it hands the library its settings, starts a slot
 * for each channel (AdMob's three), plays what they fill and prints every callback.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoAdExample {

    @Test
    public void run() throws Exception {
        // Port 0 lets the system pick a free port, read back for the download slot's address.
        HttpServer server = AdServer.start(0);
        String[] channels = {"facebook", "unity", "vungle", "intowow", "ironsource", "applovinvideo", "download"};
        String settings = "{\"admobTestDeviceId\": \"EXAMPLE-DEVICE\","
                + " \"1\": {\"channels\": [\"admobv\", \"acme\"], \"admobv\": \"ca-app-pub-0/1\"},"
                + " \"2\": {\"channels\": [\"acme\", \"admobv\"], \"admobv\": \"ca-app-pub-0/2\"},"
                + " \"3\": {\"channels\": [\"admobv\"]}";
        for(int i = 0; i < channels.length; ++i) {
            // %2$s reuses the channel name as the id key, so i=0 gives "4": {"channels":
            // ["facebook"], "facebook": "app/placement"}, and i=6 points slot 10 at the local
            // server.
            settings += String.format(", \"%d\": {\"channels\": [\"%s\"], \"%2$s\": \"%s\"}", 4 + i, channels[i],
                    i < 6 ? "app/placement" : "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        }
        // The loop leaves the object open, so its closing brace is added here.
        DuVideoAdSDK.init(settings + "}");
        VideoCacheManager manager = VideoCacheManager.getInstance();
        for(int slotId = 1; slotId <= 10; ++slotId) {
            manager.load(RuntimeEnvironment.getApplication(), slotId, listener(slotId));
        }
        for(int slotId = 1; slotId <= 10; ++slotId) {
            step(1000);
            VideoAd ad = manager.pollAd(slotId, LoadConfig.create(slotId).channels);
            print(slotId + (ad == null ? " has no ad" : " plays an ad of " + ad.getChannel()));
            if(ad != null) {
                ad.play(slotId);
            }
        }
        // The download ad's player screen: the video runs to its end, then the user leaves.
        ActivityController<VideoPlayerActivity> player = Robolectric.buildActivity(VideoPlayerActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        // Fires the VideoView's completion listener directly, so the activity sets the reward
        // without real playback.
        shadowOf((VideoView) shadowOf(player.get()).getContentView()).getOnCompletionListener().onCompletion(null);
        // Destroying the activity triggers onClosed, which posts the end with rewarded=true and
        // schedules a reload.
        player.pause().stop().destroy();
        // 100 ms lets queued main-looper work run but stays under the 500 ms reload delay.
        step(100);
        server.stop(0);
    }

    private static VideoAdListener listener(final int slotId) {
        return new VideoAdListener() {
            @Override
            public void onHasAd() {
                print(slotId + " onHasAd");
            }

            @Override
            public void onStart() {
                print(slotId + " onStart");
            }

            @Override
            public void onEnd(AdResult result) {
                print(slotId + " onEnd " + result);
            }

            @Override
            public void onError(AdError error) {
                print(slotId + " onError " + error);
            }
        };
    }

    private static void print(String line) {
        System.out.println("slot " + line);
    }

    private static void step(long ms) throws InterruptedException {
        // Ten-millisecond looper steps, each with a 1 ms real sleep so background threads such as
        // the download loader progress; step(1000) makes 100 steps.
        for(long t = 0; t < ms; t += 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(1);
        }
    }
}
