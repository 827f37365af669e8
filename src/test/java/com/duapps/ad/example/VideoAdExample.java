package com.duapps.ad.example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.duapps.ad.AdError;
import com.duapps.ad.video.AdResult;
import com.duapps.ad.video.DuVideoAdSDK;
import com.duapps.ad.videochannel.LoadConfig;
import com.duapps.ad.videochannel.VideoAd;
import com.duapps.ad.videochannel.VideoAdListener;
import com.duapps.ad.videochannel.VideoCacheManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The example app, with Robolectric as its Android host: it hands the library its settings, starts the
 * slots, plays what they fill and prints every callback.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoAdExample {

    private final List<String> heard = new CopyOnWriteArrayList<String>();

    @Test
    public void run() throws Exception {
        DuVideoAdSDK.init("{\"admobTestDeviceId\": \"EXAMPLE-DEVICE\","
                + " \"1\": {\"channels\": [\"admobv\", \"acme\"], \"admobv\": \"ca-app-pub-0000000000000000/1\"},"
                + " \"2\": {\"channels\": [\"acme\", \"admobv\"], \"admobv\": \"ca-app-pub-0000000000000000/2\"},"
                + " \"3\": {\"channels\": [\"admobv\"]}}");
        VideoCacheManager manager = VideoCacheManager.getInstance();
        for(int slotId = 1; slotId <= 3; ++slotId) {
            manager.load(RuntimeEnvironment.getApplication(), slotId, listener(slotId));
        }
        for(int slotId = 1; slotId <= 2; ++slotId) {
            waitFor(slotId + " onHasAd");
            VideoAd ad = manager.pollAd(slotId, LoadConfig.create(slotId).channels);
            print(slotId + " plays an ad of " + ad.getChannel());
            ad.play(slotId);
            waitFor(slotId + " onEnd");
            step(1000);
        }
        step(2000);
        print(3 + " has " + manager.getCachedCount(3, "admobv") + " ads");
    }

    private VideoAdListener listener(final int slotId) {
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

    private void print(String line) {
        heard.add("slot " + line);
        System.out.println("slot " + line);
    }

    private void waitFor(String line) throws InterruptedException {
        for(int i = 0; i < 1000 && !heard.toString().contains(line); ++i) {
            step(10);
        }
    }

    private static void step(long ms) throws InterruptedException {
        for(long t = 0; t < ms; t += 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(1);
        }
    }
}
