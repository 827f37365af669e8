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

/**
 * The example app, with Robolectric as its Android host: it hands the library its settings, starts the
 * slots, plays what they fill and prints every callback.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoAdExample {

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
            step(1000);
            VideoAd ad = manager.pollAd(slotId, LoadConfig.create(slotId).channels);
            print(slotId + " plays an ad of " + ad.getChannel());
            ad.play(slotId);
        }
        step(3000);
        print(3 + " has " + manager.getCachedCount(3, "admobv") + " ads");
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
        for(long t = 0; t < ms; t += 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(1);
        }
    }
}
