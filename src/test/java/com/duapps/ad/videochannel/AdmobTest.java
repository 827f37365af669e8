package com.duapps.ad.videochannel;

import static com.duapps.ad.videochannel.Harness.logged;
import static com.duapps.ad.videochannel.Harness.reset;
import static com.duapps.ad.videochannel.Harness.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.duapps.ad.base.DuAdNetwork;
import com.duapps.ad.video.DuVideoAdSDK;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdmobTest {

    private static final List<String> ADMOB = Arrays.asList("admobv");

    @Test
    public void managerSetsTheTestDeviceRotatesFillsAndRoutesAPlayToItsSlot() throws Exception {
        String slots = "\"3\": {\"channels\": [\"admobv\"], \"admobv\": \"ca-app-pub-3\"}, "
                + "\"4\": {\"channels\": [\"admobv\"], \"admobv\": \"ca-app-pub-4\"}}";
        VideoCacheManager manager = reset("{\"admobTestDeviceId\": \"dev1\", " + slots);
        Harness.Recorder three = new Harness.Recorder();
        Harness.Recorder four = new Harness.Recorder();
        manager.load(RuntimeEnvironment.getApplication(), 3, three);
        manager.load(RuntimeEnvironment.getApplication(), 4, four);
        run(100);
        assertEquals(2, logged("admobTestDeviceId is successfully set to dev1"));
        assertEquals(Arrays.asList("hasAd"), three.events);
        assertEquals(Arrays.asList("hasAd"), four.events);

        assertTrue(AdmobRewardManager.isLoaded());
        final List<Boolean> fromThread = new ArrayList<Boolean>();
        Thread thread = new Thread(() -> fromThread.add(AdmobRewardManager.isLoaded()));
        thread.start();
        while(thread.isAlive()) {
            shadowOf(Looper.getMainLooper()).idle();
            thread.join(10);
        }
        assertEquals(Arrays.asList(true), fromThread);

        manager.pollAd(4, ADMOB).play(4);
        run(0);
        assertEquals(Arrays.asList("hasAd", "start", "end AdResult(rewarded=true, clicked=false)"), four.events);
        assertEquals(Arrays.asList("hasAd"), three.events);
        assertFalse(AdmobRewardManager.isLoaded());

        DuVideoAdSDK.init("{" + slots);
        DuAdNetwork.admobTestDeviceId = "dev2";
        run(600);
        assertEquals(1, logged("admobTestDeviceId is successfully set to dev2"));
    }

    @Test
    public void channelLoadsWithItsSlotsIdPlaysReloadsAndReportsClicks() throws Exception {
        VideoCacheManager manager = reset("{\"5\": {\"channels\": [\"admobv\"], \"admobv\": \"ca-app-pub-5\"}, "
                + "\"6\": {\"channels\": [\"admobv\"]}}");
        Harness.Recorder five = new Harness.Recorder();
        Harness.Recorder six = new Harness.Recorder();
        final List<String> clicks = new ArrayList<String>();
        AdUtils.clickListener = (slotId, channel) -> clicks.add(slotId + channel);
        manager.load(RuntimeEnvironment.getApplication(), 5, five);
        manager.load(RuntimeEnvironment.getApplication(), 6, six);
        run(100);
        assertEquals(Arrays.asList("hasAd"), five.events);
        assertTrue(six.events.isEmpty());
        assertEquals(0, logged("6 ->load Admob"));

        manager.pollAd(5, ADMOB).play(5);
        run(400);
        assertEquals(0, manager.getCachedCount(5, "admobv"));
        run(200);
        assertEquals(1, manager.getCachedCount(5, "admobv"));

        RewardedVideoAdListener sdk = (RewardedVideoAdListener) Harness.field(AdmobRewardManager.class, "forwardingListener").get(null);
        sdk.onRewardedVideoAdOpened();
        sdk.onRewardedVideoAdLeftApplication();
        sdk.onRewardedVideoAdClosed();
        run(0);
        assertEquals(Arrays.asList("hasAd", "start", "end AdResult(rewarded=true, clicked=false)", "hasAd", "start",
                "end AdResult(rewarded=false, clicked=true)"), five.events);
        assertEquals(Arrays.asList("5admobv"), clicks);
    }

    @Test
    public void aFailedLoadIsCountedAndReachesTheListener() throws Exception {
        VideoCacheManager manager = reset("{\"7\": {\"channels\": [\"admobv\"], \"admobv\": \"unit-7\"}}");
        Harness.Recorder seven = new Harness.Recorder();
        manager.load(RuntimeEnvironment.getApplication(), 7, seven);
        run(100);
        assertEquals(Arrays.asList("error 1"), seven.events);
        assertEquals(1, manager.channelMap.get("admobv:7").failCount);
    }
}
