/*
 * Tests the AdMob channel through VideoCacheManager under Robolectric with Harness's reset, load
 * and run helpers. They check that each test-device value is logged, that two slots both hear a
 * fill yet a play reports only to its own slot, that the cache refills after a play, that reward
 * and click flags reach the end result, and that a failed load is counted.
 */
package com.duapps.ad.videochannel;

import static com.duapps.ad.videochannel.Harness.load;
import static com.duapps.ad.videochannel.Harness.logged;
import static com.duapps.ad.videochannel.Harness.reset;
import static com.duapps.ad.videochannel.Harness.run;
import static java.util.Arrays.asList;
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

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class AdmobTest {

    /**
     * Slots 3, 4 and 7 have AdMob unit ids and slot 6 lists admobv without one; each test supplies
     * the opening brace, and this string closes the object.
     */
    private static final String SLOTS = "\"3\": {\"channels\": [\"admobv\"], \"admobv\": \"ca-app-pub-3\"}, "
            + "\"4\": {\"channels\": [\"admobv\"], \"admobv\": \"ca-app-pub-4\"}, \"6\": {\"channels\": [\"admobv\"]}, "
            + "\"7\": {\"channels\": [\"admobv\"], \"admobv\": \"unit-7\"}}";

    private final List<Object> heard = new CopyOnWriteArrayList<Object>();

    @Test
    public void managerSetsTheTestDeviceRotatesFillsAndRoutesAPlayToItsSlot() throws Exception {
        VideoCacheManager manager = reset("{\"admobTestDeviceId\": \"dev1\", " + SLOTS);
        Harness.Recorder three = load(manager, 3);
        Harness.Recorder four = load(manager, 4);
        run(100);
        assertEquals(2L, logged("admobTestDeviceId is successfully set to dev1"));
        assertEquals(asList("hasAd"), three.events);
        assertEquals(asList("hasAd"), four.events);

        assertTrue(AdmobRewardManager.isLoaded());
        // The main looper is idled until this thread finishes, and its isLoaded call must agree
        // with the main thread's true.
        Thread thread = new Thread(() -> heard.add(AdmobRewardManager.isLoaded()));
        thread.start();
        while(thread.isAlive()) {
            shadowOf(Looper.getMainLooper()).idle();
            thread.join(10);
        }
        assertEquals(asList(true), heard);

        // Only slot 4 hears the play's start and end; slot 3 keeps its single hasAd, and nothing
        // stays loaded.
        manager.pollAd(4, asList("admobv")).play(4);
        run(0);
        assertEquals(asList("hasAd", "start", "end AdResult(rewarded=true, clicked=false)"), four.events);
        assertEquals(asList("hasAd"), three.events);
        assertFalse(AdmobRewardManager.isLoaded());

        // Re-init drops the test device id from settings, and a new value set on DuAdNetwork is
        // logged once within 600 ms.
        DuVideoAdSDK.init("{" + SLOTS);
        DuAdNetwork.admobTestDeviceId = "dev2";
        run(600);
        assertEquals(1L, logged("admobTestDeviceId is successfully set to dev2"));
    }

    @Test
    public void channelLoadsWithItsSlotsIdPlaysReloadsAndReportsClicks() throws Exception {
        VideoCacheManager manager = reset("{" + SLOTS.replace("\"4\"", "\"5\""));
        AdUtils.clickListener = (slotId, channel) -> heard.add(slotId + channel);
        Harness.Recorder five = load(manager, 5);
        Harness.Recorder six = load(manager, 6);
        run(100);
        assertEquals(asList("hasAd"), five.events);
        assertTrue(six.events.isEmpty());
        // Without an admobv id, slot 6 neither fills nor logs a load.
        assertEquals(0L, logged("6 ->load Admob"));

        manager.pollAd(5, asList("admobv")).play(5);
        // Empty at 400 ms and refilled by 600 ms, bracketing the reload delay after a play.
        run(400);
        assertEquals(0, manager.getCachedCount(5, "admobv"));
        run(200);
        assertEquals(1, manager.getCachedCount(5, "admobv"));

        // Reads the private static forwardingListener by reflection to fire SDK callbacks
        // directly.
        RewardedVideoAdListener sdk = (RewardedVideoAdListener) Harness.field(AdmobRewardManager.class, "forwardingListener").get(null);
        // Leaving the application counts as the click: the second end has clicked=true, no reward,
        // and the click listener hears "5admobv".
        sdk.onRewardedVideoAdOpened();
        sdk.onRewardedVideoAdLeftApplication();
        sdk.onRewardedVideoAdClosed();
        run(0);
        assertEquals(asList("hasAd", "start", "end AdResult(rewarded=true, clicked=false)", "hasAd", "start",
                "end AdResult(rewarded=false, clicked=true)"), five.events);
        assertEquals(asList("5admobv"), heard);
    }

    @Test
    public void aFailedLoadIsCountedAndReachesTheListener() throws Exception {
        VideoCacheManager manager = reset("{" + SLOTS);
        Harness.Recorder seven = load(manager, 7);
        run(100);
        // Slot 7's load fails with code 1; the error reaches the listener and failCount for
        // admobv:7 becomes 1.
        assertEquals(asList("error 1"), seven.events);
        assertEquals(1, manager.channelMap.get("admobv:7").failCount);
    }
}
