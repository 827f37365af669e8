// Stand-in for the AppLovin SDK: a preload fills on the main thread; a show of a preloaded ad plays it
// through, fully watched.
package com.applovin.adview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;

public class AppLovinIncentivizedInterstitial {

    private AppLovinAd ad;

    /**
     * The zone id and SDK are ignored here, and preload never calls failedToReceiveAd, unlike
     * AppLovin, where a load can fail.
     */
    public static AppLovinIncentivizedInterstitial create(String zoneId, AppLovinSdk sdk) {
        return new AppLovinIncentivizedInterstitial();
    }

    public void preload(AppLovinAdLoadListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            ad = new AppLovinAd() {
            };
            listener.adReceived(ad);
        });
    }

    public void show(Context context, AppLovinAdVideoPlaybackListener playbackListener,
            AppLovinAdDisplayListener displayListener) {
        if(ad != null) {
            AppLovinAd shown = ad;
            ad = null;
            displayListener.adDisplayed(shown);
            playbackListener.videoPlaybackEnded(shown, 100, true);
            displayListener.adHidden(shown);
        }
    }
}
