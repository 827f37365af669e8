/*
 * Test helpers shared by the tests here. reset applies the SDK settings and clears library statics
 * through reflection. load attaches a Recorder that turns each callback into a string. run
 * advances the main looper and drains the manager's two handler loopers, and logged counts log
 * lines. Call reset first, since run reads the manager from getInstance.
 */
package com.duapps.ad.videochannel;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.SparseArray;

import com.duapps.ad.AdError;
import com.duapps.ad.video.AdResult;
import com.duapps.ad.video.DuVideoAdSDK;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

final class Harness {

    /**
     * A fresh library: Robolectric keeps its statics from one test to the next.
     */
    static VideoCacheManager reset(String settings) throws Exception {
        DuVideoAdSDK.init(settings);
        // Clearing the singleton lets getInstance below build a new manager instead of returning
        // an earlier test's.
        field(VideoCacheManager.class, "instance").set(null, null);
        field(AdmobRewardManager.class, "rewardedAd").set(null, null);
        field(AdmobRewardManager.class, "listeners").set(null, new SparseArray<Object>());
        field(AdmobRewardManager.class, "playingSid").set(null, 0);
        ((List<?>) field(AdmobRewardManager.class, "listenerList").get(null)).clear();
        AdUtils.clickListener = null;
        ShadowLog.clear();
        return VideoCacheManager.getInstance();
    }

    static Recorder load(VideoCacheManager manager, int slotId) {
        Recorder listener = new Recorder();
        manager.load(RuntimeEnvironment.getApplication(), slotId, listener);
        return listener;
    }

    /**
     * getDeclaredField finds only fields declared on that class, not inherited ones; the static
     * fields here are read and set with a null target.
     */
    static Field field(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    static void run(long ms) throws InterruptedException {
        VideoCacheManager manager = VideoCacheManager.getInstance();
        // The bound is inclusive, so run(0) makes one 10 ms step and run(100) makes 11 steps, 110
        // ms of main looper time.
        for(long t = 0; t <= ms; t += 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            shadowOf(manager.notifyHandler.getLooper()).idle();
            shadowOf(manager.workHandler.getLooper()).idle();
            Thread.sleep(1);
        }
    }

    static long logged(String text) {
        // Matching is by substring, and each log line counts at most once.
        return ShadowLog.getLogs().stream().filter(item -> item.msg.contains(text)).count();
    }

    static class Recorder implements VideoAdListener {

        /**
         * A copy-on-write list, so callbacks may add from any thread while a test reads it.
         */
        final List<String> events = new CopyOnWriteArrayList<String>();

        @Override
        public void onHasAd() {
            events.add("hasAd");
        }

        @Override
        public void onStart() {
            events.add("start");
        }

        @Override
        public void onEnd(AdResult result) {
            events.add("end " + result);
        }

        @Override
        public void onError(AdError error) {
            events.add("error " + error.code);
        }
    }
}
