/*
 * Shares one AdMob RewardedVideoAd among all slots. A single forwarding listener receives every
 * SDK callback and hands it to one registered per-slot listener. Every SDK call (creating the
 * instance, load, show, isLoaded) runs on the main thread, and calls made from other threads are
 * posted through mainHandler. init must have set rewardedAd before loadAd, play or isLoaded do
 * anything; until then they return early or report false. Load results go round-robin to the
 * registered listeners, and playback events go to the slot passed to the most recent play.
 */
package com.duapps.ad.videochannel;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.SparseArray;

import com.duapps.ad.base.DuAdNetwork;
import com.duapps.ad.video.DuVideoAdSDK;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.util.ArrayList;
import java.util.List;

/**
 * admob的激励类
 */
public class AdmobRewardManager {
    
    private final static String TAG = "bh";

    /**
     * Set only by play and never cleared, so after an ad closes, playback callbacks keep going to
     * that slot until the next play. While it is still 0, playback callbacks rotate like load
     * callbacks.
     */
    private static int playingSid;
    
    private static RewardedVideoAd rewardedAd;
    
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    
    private static final Object lock = new Object();
    
    /**
     * Hand-off from the main-thread runnable to an isLoaded caller on another thread; written and
     * read under lock.
     */
    static boolean loaded;
    
    /**
     * Keyed by slot id. listenerList mirrors its values in key order so pickListener can choose by
     * index.
     */
    private static SparseArray<RewardedVideoAdListener> listeners = new SparseArray<RewardedVideoAdListener>();
    
    private static final List<RewardedVideoAdListener> listenerList = new ArrayList<RewardedVideoAdListener>();
    
    /**
     * Rebuilds the copy under the listenerList lock so that pickListener never indexes a list that
     * is half built. A null listener removes the slot's.
     */
    static void registerListener(int sid, RewardedVideoAdListener listener) {
        synchronized (listenerList) {
            if(listener == null) {
                listeners.remove(sid);
            } else {
                listeners.put(sid, listener);
            }
            listenerList.clear();
            for(int i = 0 ; i < listeners.size() ; ++i) {
                listenerList.add(listeners.get(listeners.keyAt(i)));
            }
        }
    }
    
    /**
     * Set as the shared ad's only listener. Each callback asks pickListener for a target: load
     * results pass true and rotate among slots, while playback events pass false and go to
     * playingSid. A null target drops the event.
     */
    private static RewardedVideoAdListener forwardingListener = new RewardedVideoAdListener() {
        
        @Override
        public final void onRewarded(RewardItem r) {
            RewardedVideoAdListener listener = pickListener(false);
            if(listener != null) {
                listener.onRewarded(r);
            }
        }
        
        @Override
        public final void onRewardedVideoAdOpened() {
            RewardedVideoAdListener listener = pickListener(false);
            if(listener != null) {
                listener.onRewardedVideoAdOpened();
            }
        }
        
        @Override
        public final void onRewardedVideoAdLoaded() {
            // The shared ad does not say which slot's request produced this load, so it goes to
            // the next listener in rotation.
            RewardedVideoAdListener listener = pickListener(true);
            AdLog.info("Admob onRewardedVideoAdLoaded " + listeners.size() + ", " + listener);
            if(listener != null) {
                listener.onRewardedVideoAdLoaded();
            }
        }
        
        @Override
        public final void onRewardedVideoAdLeftApplication() {
            RewardedVideoAdListener listener = pickListener(false);
            if(listener != null) {
                listener.onRewardedVideoAdLeftApplication();
            }
        }
        
        @Override
        public final void onRewardedVideoAdFailedToLoad(int errorCode) {
            AdLog.info("Admob onRewardedVideoAdFailedToLoad:" + errorCode);
            RewardedVideoAdListener listener = pickListener(true);
            if(listener != null) {
                listener.onRewardedVideoAdFailedToLoad(errorCode);
            }
        }
        
        @Override
        public final void onRewardedVideoAdClosed() {
            AdLog.info("Admob onRewardedVideoAdClosed:");
            RewardedVideoAdListener listener = pickListener(false);
            if(listener != null) {
                listener.onRewardedVideoAdClosed();
            }
        }

        @Override
        public final void onRewardedVideoStarted() {
            RewardedVideoAdListener listener = pickListener(false);
            if (listener != null) {
                listener.onRewardedVideoStarted();
            }
        }

        @Override
        public final void onRewardedVideoCompleted() {
            RewardedVideoAdListener listener = pickListener(false);
            if (listener != null) {
                listener.onRewardedVideoCompleted();
            }
        }
    };
    
    public static void init(final Context context) {
        if(rewardedAd == null) {
            // When called off the main thread, rewardedAd stays null until the posted runnable
            // runs, and loadAd, play and isLoaded called in that gap return early.
            if(Looper.myLooper() == Looper.getMainLooper()) {
                rewardedAd =  MobileAds.getRewardedVideoAdInstance(context);
                rewardedAd.setRewardedVideoAdListener(forwardingListener);
            } else {
                mainHandler.post(new Runnable() {
                    
                    @Override
                    public void run() {
                        rewardedAd =  MobileAds.getRewardedVideoAdInstance(context);
                        rewardedAd.setRewardedVideoAdListener(forwardingListener);
                    }
                });
            }
            
        }
    }
    
    /**
     * 播放视频广告
     */
    @SuppressWarnings("deprecation")
    public static void play(int sid) {
        if(rewardedAd == null) {
            return;
        }
        // Set before show so the playback callbacks that follow are routed to this slot.
        playingSid = sid;
        AdLog.info("playing sid: " + playingSid);
        if(Looper.myLooper() == Looper.getMainLooper()) {
            rewardedAd.show();
        } else {
            mainHandler.post(new Runnable() {
                             
                @Override
                public void run() {
                    rewardedAd.show();
                }
            });
        }
    }
    
    /**
     * 加载视频广告
     * 
     * @param pid pid ,后台配置的id
     */
    public static void loadAd(final String pid, int sid) {
        if(rewardedAd == null) {
            return;
        }
        final AdRequest.Builder builder = new AdRequest.Builder();
        // The SDK's own test device id takes priority. Otherwise DuAdNetwork's id is fetched by
        // reflection when that library is present. Any failure here is swallowed, and the load
        // proceeds without a test device.
        try {
            String testDeviceId = DuVideoAdSDK.getAdmobTestDeviceId();
            if(!TextUtils.isEmpty(testDeviceId)) {
                builder.addTestDevice(testDeviceId);
                AdLog.info("your admobTestDeviceId is successfully set to " + testDeviceId);
            } else if(DuVideoAdSDK.adNetworkPresent) {
                String res = (String) DuAdNetwork.class.getMethod("getAdmobTestDeviceId").invoke(null);
                if(!TextUtils.isEmpty(res)) {
                    builder.addTestDevice(res);
                    AdLog.info("your admobTestDeviceId is successfully set to " + res);
                }
            }
        } catch (Throwable t) {
            
        }
        AdLog.debug(TAG, sid + " ->load Admob ");
        // The request is built on whichever thread runs loadAd.
        if(Looper.myLooper() == Looper.getMainLooper()) {
            rewardedAd.loadAd(pid, builder.build());
        } else {
            mainHandler.post(new Runnable() {
                
                @Override
                public void run() {
                    rewardedAd.loadAd(pid, builder.build());
                }
            });
        }
    }
    
    /**
     * 是否加载成功
     */
    public static boolean isLoaded() {
        if(rewardedAd == null) {
            return false;
        }
        // On the main thread the answer is read directly. Elsewhere the caller blocks until the
        // main thread has read it.
        if(Looper.myLooper() == Looper.getMainLooper()) {
            return rewardedAd.isLoaded();
        } else {
            try {
                // The lock is held from post until wait releases it, so the runnable cannot call
                // notifyAll before this thread is waiting. If wait throws, the trace is printed
                // and false is returned.
                synchronized (lock) {
                    mainHandler.post(new Runnable() {
                        
                        @Override
                        public void run() {
                            synchronized (lock) {
                                loaded = rewardedAd.isLoaded();
                                lock.notifyAll();
                            }
                        }
                    });
                    lock.wait();
                    return loaded;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }
    
    /**
     * Incremented before use, so the first pick is index 1 modulo the list size. With three
     * listeners, successive picks use indexes 1, 2, 0, 1.
     */
    private static int rotateIndex = 0;

    private static RewardedVideoAdListener pickListener(boolean forLoad) {
        if(listeners.size() == 0) {
            return null;
        }
        // Load results, and playback events before any play, rotate through listenerList.
        // Otherwise the listener of playingSid is returned, which is null if that slot has
        // unregistered.
        if (forLoad || playingSid == 0) {
            ++rotateIndex;
            //轮流分发给已注册的监听
            synchronized (listenerList) {
                int index = rotateIndex % listenerList.size();
                return listenerList.get(index);
            }
        }

        return listeners.get(playingSid);
    }
    
}
