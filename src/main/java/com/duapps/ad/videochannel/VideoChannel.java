package com.duapps.ad.videochannel;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.duapps.ad.AdError;
import com.duapps.ad.video.AdResult;

/**
 * 视频广告通道. The network channels set up in setUp, load in load() on the main thread and show in show();
 * their SDK callbacks report through onLoaded, onFailed, onStarted, onClicked and onClosed.
 */
public abstract class VideoChannel<T> {

    final Context context;

    final int slotId;

    /**
     * The channel id, e.g. "admobv".
     */
    final String trackId;

    /**
     * Delay in ms before the first load once the slot activates the channel.
     */
    long startTime;

    int index;

    /**
     * init runs once per channel; later calls and their configs are ignored.
     */
    boolean initialized;

    /**
     * Failed loads since the last fill: the slot waits no longer for this channel.
     */
    volatile int failCount;

    /**
     * The slot's id in this channel; none: no load.
     */
    String id;

    boolean playing;

    boolean rewarded;

    boolean clicked;

    private long loadStartTime;

    /**
     * Loads are posted to the main thread, where the channels expect load() to run.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final Runnable loader = new Runnable() {
        @Override
        public void run() {
            // Start time for the load's time cost reported in onLoaded.
            loadStartTime = SystemClock.elapsedRealtime();
            load();
        }
    };

    public VideoChannel(Context context, int slotId, String trackId) {
        this.context = context;
        this.slotId = slotId;
        this.trackId = trackId;
    }

    public void init(Context context, LoadConfig loadConfig) {
        if(!initialized) {
            initialized = true;
            // Read once; a later DuVideoAdSDK.init does not change a set-up channel.
            id = loadConfig.getId(trackId);
            // Without an id nothing is set up, and scheduleLoad does nothing.
            if(!TextUtils.isEmpty(id)) {
                setUp();
            }
        }
    }

    public abstract int getType();

    public void scheduleLoad(long delay) {
        if(!TextUtils.isEmpty(id)) {
            // Removing first keeps at most one pending load; the newest delay wins.
            mainHandler.removeCallbacks(loader);
            mainHandler.postDelayed(loader, delay);
        }
    }

    public void stop() {
    }

    public void retry() {
        scheduleLoad(500L);
    }

    public void release() {
    }

    void setUp() {
    }

    void load() {
    }

    void show() {
    }

    /**
     * Sends an event to VideoCacheManager's work thread: 1 start, 2 end, 3 new ad, 4 error.
     */
    final void postEvent(int what, Object payload) {
        VideoCacheManager.getInstance().workHandler
                .obtainMessage(what, new CacheMessage(trackId, slotId, payload)).sendToTarget();
    }

    final void fallback() {
        ++failCount;
    }

    final void onLoaded() {
        // A fill clears failures, so the slot waits on this channel again.
        failCount = 0;
        VideoTracker.trackLoad(slotId, 200, SystemClock.elapsedRealtime() - loadStartTime);
        // Each fill is a new VideoAd; its play shows whatever the SDK holds at that time.
        postEvent(3, new VideoAd() {
            @Override
            public String getChannel() {
                return trackId;
            }

            @Override
            public void play(int slotId) {
                // The slotId argument is unused: the channel shows for its own slot.
                show();
            }
        });
    }

    final void onFailed(int code, String message) {
        // Counted before the event is posted, so the work thread already sees the new failCount.
        fallback();
        postEvent(4, new AdError(code, message));
        // A failed load's cost is reported as -1.
        VideoTracker.trackLoad(slotId, code, -1L);
    }

    final void onStarted() {
        // One start per play even if the SDK reports start twice.
        if(!playing) {
            playing = true;
            // Reset at start, so reward or click callbacks count only if they arrive after it.
            rewarded = false;
            clicked = false;
            postEvent(1, null);
            VideoTracker.trackPlayState(trackId, slotId, 1);
        }
    }

    final void onClicked() {
        // Set before close so it reaches this play's AdResult.
        clicked = true;
        VideoTracker.trackClick(trackId, trackId, slotId);
        if(AdUtils.clickListener != null) {
            AdUtils.clickListener.onClick(slotId, trackId);
        }
    }

    final void onClosed() {
        // Cleared first so the next play's start is reported.
        playing = false;
        postEvent(2, new AdResult(rewarded, clicked));
        VideoTracker.trackPlayState(trackId, slotId, rewarded ? 2 : 3);
        // Reloads 500 ms after each play: 400 ms later nothing is cached yet, by 600 ms the new
        // fill is.
        scheduleLoad(500L);
    }
}
