/*
 * App-side slot callbacks: ad ready, play started, play ended with its result, and error.
 */
package com.duapps.ad.videochannel;

import com.duapps.ad.AdError;
import com.duapps.ad.video.AdResult;

/**
 * 应用的视频广告监听，在后台线程回调
 */
public interface VideoAdListener {

    void onHasAd();

    void onStart();

    void onEnd(AdResult result);

    void onError(AdError error);
}
