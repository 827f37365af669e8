/*
 * Runs AdMob rewarded video for one slot through the shared AdmobRewardManager. A load is
 * scheduled as message 10 on a main-thread handler; handleMessage resolves the slot's pid,
 * registers this channel's listener once, and asks the manager to load. The listener turns SDK
 * callbacks into postEvent codes (1 start, 3 loaded, 4 error, 2 end with an AdResult) plus
 * tracking calls, and keeps playing, clicked and rewarded state for the current show. init must
 * run before scheduleLoad, because the handler is created there.
 */
package com.duapps.ad.videochannel;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.duapps.ad.AdError;
import com.duapps.ad.video.AdResult;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.util.ArrayList;
import java.util.List;

/**
 * admob激励广告channel
 */
public class AdmobVideoChannel extends VideoChannel<VideoAd> implements Handler.Callback {

    private static final String TAG = "bj";
    
    private Handler handler;
    
    //admob pid
    private List<String> admobIds = new ArrayList<String>();
    
    /**
     * Rotates through admobIds. Only the single pid from AdUtils is added here, so it always
     * selects index 0.
     */
    private int nextIndex;
    
    private boolean clicked = false;
    
    /**
     * clicked, rewarded and playing describe one show. They are reset when a show starts and when
     * it closes.
     */
    private boolean rewarded = false;
    
    private boolean playing = false;
    
    private long loadStartTime;
    
    public AdmobVideoChannel(Context context, int slotId) {
        super(context, slotId, "admobv");
    }

    @Override
    public final void init(Context context, LoadConfig loadConfig) {
        if(initialized) {
            return;
        }
        handler = new Handler(Looper.getMainLooper(), this);
        AdmobRewardManager.init(context);
        initialized = true;
    }

    @Override
    public final int getType() {
        return 1;
    }

    @Override
    public final void scheduleLoad(long timeout) {
        // handleMessage clears every pending message 10 first, so several schedules before the
        // delay collapses into a single load.
        handler.sendEmptyMessageDelayed(10, timeout);
    }

    private RewardedVideoAdListener adListener = new RewardedVideoAdListener() {
        
        @Override
        public final void onRewardedVideoAdOpened() {
            AdLog.debug(TAG, slotId + "-> onRewardedVideoAdOpened");
            // Opened and started can both arrive for one show, and the playing guard makes event 1
            // and the start tracking fire once.
            if(!playing) {
                playing = true;
                clicked = false;
                rewarded = false;
                postEvent(1, null);
                VideoTracker.trackPlayState(trackId, slotId, 1);
            }
        }
        
        @Override
        public final void onRewardedVideoAdLoaded() {
            AdLog.debug(TAG, slotId + "-> onRewardedVideoAdLoaded:");
            failCount = 0;
            long now = SystemClock.elapsedRealtime();
            // Measured from the last load request made in handleMessage.
            long timecost = now - loadStartTime;
            postEvent(3, new AdmobLoadedEvent());
            VideoTracker.trackLoad(slotId, 200, timecost);
        }
        
        @Override
        public final void onRewardedVideoAdLeftApplication() {
            clicked = true;
            VideoTracker.trackClick(trackId, "admobv", slotId);
            if(AdUtils.clickListener != null) {
                try {
                    AdUtils.clickListener.onClick(slotId, "admobv");
                }catch(Exception e) {
                    e.printStackTrace();
                }
            }
        }
        
        @Override
        public final void onRewardedVideoAdFailedToLoad(int errorCode) {
            // Counted before the event, so that the slot no longer waits for this channel.
            fallback();
            postEvent(4, new AdError(errorCode, "AdMob errorCode: " + errorCode));
            VideoTracker.trackLoad(slotId, errorCode, -1L);
        }
        
        @Override
        public final void onRewardedVideoAdClosed() {
            AdLog.debug(TAG, slotId + "-> onRewardedVideoAdClosed");
            postEvent(2, new AdResult(rewarded, clicked));
            VideoTracker.trackPlayState(trackId, slotId, rewarded ? 2 : 3);
            clicked = false;
            rewarded = false;
            playing = false;
            // Requests the next ad 500 ms after close so a later show has one ready.
            scheduleLoad(500l);
        }

        @Override
        public final void onRewarded(RewardItem rewardItem) {
            // Whichever of onRewarded and onRewardedVideoCompleted comes first marks the reward
            // and clears playing. The other then finds playing false.
            if (playing) {
                rewarded = true;
                playing = false;
            }
        }

        @Override
        public final void onRewardedVideoStarted() {
            AdLog.debug(TAG, slotId + "-> onRewardedVideoStarted");
            if (!playing) {
                playing = true;
                clicked = false;
                rewarded = false;
                postEvent(1, null);
                VideoTracker.trackPlayState(trackId, slotId, 1);
            }
        }

        @Override
        public final void onRewardedVideoCompleted() {
            // Reaching else means the reward was already recorded, so a reload is scheduled here
            // as well as on close.
            if (playing) {
                rewarded = true;
                playing = false;
            } else {
                //播放结束，需要重新加载
                scheduleLoad(500l);
            }
        }
    };

    private boolean listenerRegistered = false;
    
    @Override
    public boolean handleMessage(Message msg) {
        int msgType = msg.what;
        if(msgType == 10) {
            // Drops other pending load messages so this one load replaces them.
            handler.removeMessages(10);
            // When the channel is not supported, it falls back without loading.
            if(!ChannelSupport.isSupported(trackId)) {
                fallback();
            } else {
                if(admobIds.isEmpty()) {
                    String pid = AdUtils.getAdmobPid(slotId);
                    // With no pid configured, nothing is loaded and nothing is rescheduled here.
                    if(TextUtils.isEmpty(pid)) {
                        return false;
                    }
                    admobIds.add(pid);
                }
                if(!listenerRegistered) {
                    // Registered once, on the first load, so the manager can route this slot's
                    // callbacks here.
                    AdmobRewardManager.registerListener(slotId, adListener);
                    listenerRegistered = true;
                }
                // With one pid and nextIndex 0, index 0 is used and nextIndex becomes 1.
                String pid = admobIds.get(nextIndex ++ % admobIds.size());
                AdmobRewardManager.loadAd(pid, slotId);
                loadStartTime = SystemClock.elapsedRealtime();
            }
        }
        return false;
    }

    @Override
    public final void stop() {
    }

    @Override
    public final void retry() {
        scheduleLoad(500l);
    }

    @Override
    public final void release() {
        // A null listener removes this slot from the manager's routing.
        AdmobRewardManager.registerListener(slotId, null);
    }
    
}
