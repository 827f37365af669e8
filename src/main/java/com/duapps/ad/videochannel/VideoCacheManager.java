/*
 * Singleton that coordinates the video channels of each ad slot. load creates the slot's supported
 * channels through AdChannelFactory, initialises them, activates them in the slot's SlotCache, and
 * schedules one retry of them all on a notify thread after the combined load window. handleMessage
 * runs on a work thread whose handler is given to each SlotCache. It takes CacheMessage events,
 * stores arriving ads per channel, records in activeChannels which slot is playing, and forwards
 * start, end, error and has-ad to the slot's VideoAdListener.
 */
package com.duapps.ad.videochannel;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Process;
import android.util.SparseArray;

import com.duapps.ad.AdError;
import com.duapps.ad.video.AdResult;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 视频缓存管理器
 */
public class VideoCacheManager extends Observable implements Handler.Callback{
    
    public static final String TAG = "bd";

    /**
     * volatile so the double-checked locking in getInstance never publishes a partly built
     * manager.
     */
    private static volatile VideoCacheManager instance = null;
    
    public Context context= null;
    
    final Handler workHandler;
    
    public final SparseArray<SlotCache> slotCaches;

    public final Handler notifyHandler;

    //Map<slotId, channel>
    public SparseArray<String> activeChannels = new SparseArray<String>();
    
    public Map<String, VideoChannel<VideoAd>> channelMap = new ConcurrentHashMap<String, VideoChannel<VideoAd>>();
    
    private SparseArray<VideoAdListener> listeners = new SparseArray<VideoAdListener>();
    
    private VideoCacheManager() {
        super();
        // Two background threads: cache events are handled on the work thread, and delayed retries
        // on the notify thread.
        HandlerThread workThread = new HandlerThread("vcMgr-m", Process.THREAD_PRIORITY_BACKGROUND);
        HandlerThread notifyThread = new HandlerThread("vcMgr-r", Process.THREAD_PRIORITY_BACKGROUND);
        workThread.start();
        notifyThread.start();
        workHandler = new Handler(workThread.getLooper(), this);
        slotCaches = new SparseArray<SlotCache>();
        notifyHandler = new Handler(notifyThread.getLooper(), callback);
    }
    
    public static VideoCacheManager getInstance() {
        if(instance == null) {
            synchronized (VideoCacheManager.class) {
                if(instance == null) {
                    instance = new VideoCacheManager();
                }
            }
        }
        return instance;
    }
    
    /**
     * For example, makeKey(5, "admobv") gives "admobv:5", so each slot keeps its own instance of
     * each channel in channelMap.
     */
    public static String makeKey(int slotId, String channel) {
        return channel + ":" + slotId;
    }
    
    private boolean isActive(int slotId) {
        return activeChannels.get(slotId) != null;
    }
    
    private static void reportEvent(int slotId, String channel) {
        // The reported id is the slot id plus 241, so it differs per slot.
        StatsReporter.instance.report(slotId + 241, channel, slotId);
    }
    
    /**
     * 可以播放的视频个数
     */
    public final int getCachedCount(int slotId, String channel) {
        // getSlotCache creates the cache on demand. The result is 0 for a channel with no list or
        // an empty one.
        SlotCache slotCache = getSlotCache(slotId);
        LinkedList<VideoAd> ads = slotCache.adsByChannel.get(channel);
        if(ads != null && !ads.isEmpty()) {
            return ads.size();
        }
        return 0;
    }
    
    /**
     * 准备需要加载的通道
     * 
     * @return 需要加载视频数据的总毫秒数
     */
    final long prepareChannels(int slotId, List<String> channelList) {
        // Each created channel gets a 2000 ms window, and startTime is its offset into the total.
        // With ["admobv", "unity"] both created, admobv gets start 0 and index 0, unity gets 2000
        // and index 1, and 4000 is returned. Channels the factory cannot build are skipped without
        // using an index. With no context or an empty list, the result is 0.
        long loadWindow = 0l;
        if(context != null && channelList != null
                && channelList.size() != 0 && channelMap != null) {
            int index = 0;
            for(String channel : channelList) {
                String key = makeKey(slotId, channel);
                VideoChannel<VideoAd> videoChannel = channelMap.get(key);
                if(videoChannel == null) {
                    videoChannel = AdChannelFactory.createChannel(slotId, channel, context);
                    if(videoChannel != null) {
                        channelMap.put(key, videoChannel);
                    }
                }
                if(videoChannel != null) {
                    loadWindow += 2000L;
                    videoChannel.startTime = loadWindow - 2000L; //视频通道相对开始时间
                    videoChannel.index = index++;
                }
            }
        }
        return loadWindow;
    }
    
    /**
     * 查看视频广告
     */
    public final VideoAd peekAd(int slotId, List<String> channels) {
        SlotCache slotCache = getSlotCache(slotId);
        return slotCache.peek(channels);
    }
    
    /**
     * 获取视频广告
     */
    public final VideoAd pollAd(int slotId, List<String> channels) {
        SlotCache slotCache = getSlotCache(slotId);
        return slotCache.poll(channels);
    }
    
    /**
     * Synchronized. The slot cache is created on first access and kept for the life of the
     * manager.
     */
    public final synchronized SlotCache getSlotCache(int slotId) {
        SlotCache cache = slotCaches.get(slotId);
        if(cache == null) {
            cache = new SlotCache(slotId, workHandler);
            slotCaches.put(slotId, cache);
        }
        return cache;
    }
    
    /**
     * A null listener is ignored, so any earlier listener for the slot stays in place.
     */
    final void registerListener(int slotId, VideoAdListener listener) {
        if(listener != null) {
            AdLog.debug(TAG, slotId + " regis listener " + listener);
            listeners.put(slotId, listener);
        }
    }
    
    public final void requestChannel(int slotId, String channel) {
        SlotCache slotCache = getSlotCache(slotId);
        // activate reports whether this is a new request, and the event is reported only then.
        boolean newCall = slotCache.activate(channel);
        if(newCall) {
            reportEvent(slotId, channel);
        }
    }

    final void initChannels(int slotId, List<String> channels) {
        for(String channel : channels) {
            VideoChannel<VideoAd> videoChannel = channelMap.get(makeKey(slotId, channel));
            if(videoChannel != null) {
                LoadConfig loadConfig = LoadConfig.create(slotId);
                videoChannel.init(context, loadConfig);
            }
        }
    }
    
    /**
     * 设置Context
     */
    public final void setContext(Context context) {
        // Only the first context is stored, converted to its application context. Later calls do
        // not replace it.
        if(this.context == null) {
            this.context = context.getApplicationContext();
        }
    }

    /**
     * 加载广告位: the app's call, after DuVideoAdSDK.init. Creates, initialises and requests the slot's
     * supported channels, and retries them once the load window has passed.
     */
    public final void load(Context context, int slotId, VideoAdListener listener) {
        setContext(context);
        registerListener(slotId, listener);
        List<String> channels = AdChannelFactory.filterSupported(LoadConfig.create(slotId).channels);
        long window = prepareChannels(slotId, channels);
        initChannels(slotId, channels);
        for(String channel : channels) {
            requestChannel(slotId, channel);
        }
        // Message 11 fires once the window has passed and calls retry on each channel. With two
        // created channels, that is after 4000 ms.
        notifyHandler.sendMessageDelayed(notifyHandler.obtainMessage(11, new CacheMessage(null, slotId, channels)), window);
    }

    private Handler.Callback callback = new Handler.Callback() {

        @Override
        public final boolean handleMessage(Message msg) {
            int msgType = msg.what;
            // 延迟重试各通道
            if(msgType == 11) {
                CacheMessage cacheMessage = (CacheMessage) msg.obj;
                @SuppressWarnings("unchecked")
                List<String> channels = (List<String>) cacheMessage.payload;
                int slotId = cacheMessage.slotId;
                for(String channel : channels) {
                    VideoChannel<VideoAd> videoChannel =
                            channelMap.get(makeKey(slotId, channel));
                    if(videoChannel != null) {
                        videoChannel.retry();
                    }
                }
            }
            return false;
        }
    };
    
    @Override
    public boolean handleMessage(Message msg) {
        int msgType = msg.what;
        // Messages with no CacheMessage are ignored. If the slot has no listener, every message is
        // dropped, including new ads, which are then not stored.
        CacheMessage cacheMessage = (CacheMessage) msg.obj;
        if(cacheMessage == null) {
            return false;
        }
        String channel = cacheMessage.channel;
        int slotId = cacheMessage.slotId;
        SlotCache slotCache = getSlotCache(slotId);
        Object payload = cacheMessage.payload;
        VideoAdListener listener = listeners.get(slotId);
        if(listener == null) {
            return false;
        }
        switch(msgType) {
            case 256 : { // 有广告
                // Has-ad is not reported while the slot is playing.
                if(!isActive(slotId)) {
                    AdLog.debug(TAG, slotId + "-> has ad invoke " + listener);
                    listener.onHasAd();
                }
                return false;
            }
            case 3 : { // 新广告到达
                VideoAd videoAd = (VideoAd) payload;
                if(videoAd == null) {
                    return false;
                }
                AdLog.debug(SlotCache.TAG, slotCache.label + "-> new add arrive in VideoAdCache, channel: " + videoAd.getChannel());
                
                String videoChannel = videoAd.getChannel();
                LinkedList<VideoAd> list = slotCache.adsByChannel.get(videoChannel);
                if(list == null) {
                    list = new LinkedList<VideoAd>();
                    slotCache.adsByChannel.put(videoChannel, list);
                }
                synchronized (list) {
                    list.add(videoAd);
                }
                ++slotCache.totalCount;
                // totalCount is never lowered here, so only the first two ads stored for a slot
                // trigger notifyHasAd.
                if(slotCache.totalCount <= 2) {
                    slotCache.notifyHasAd(videoAd.getChannel());
                }
                return false;
            }
            case 2 : { // 播放结束
                // The slot stops counting as active before onEnd, so has-ad and error messages are
                // handled again afterwards.
                activeChannels.remove(slotId);
                AdResult adResult = (AdResult) payload;
                listener.onEnd(adResult);
                AdLog.info("AD_END-sent： " + slotId+ "，" + adResult);
                slotCache.markPlaying(true);
                return false;
            }
            case 1 : { // 开始播放
                activeChannels.put(slotId, channel);
                listener.onStart();
                return false;
            }
            case 4 : { // 出错
                // Errors are ignored while the slot is playing. onError is sent only when
                // markPlaying(false) reports no loading in progress, with NO_FILL used when the
                // payload is not an AdError.
                if(!isActive(slotId)) {
                    boolean loading = slotCache.markPlaying(false);
                    if(!loading){
                        AdError error = AdError.NO_FILL;
                        if (payload instanceof AdError) {
                            error = (AdError)payload;
                        }
                        listener.onError(error);
                    }
                }
                return false;
            }
        }
        return false;
    }

}
