// Stand-in for the Intowow SDK: a load fills on the main thread; a show of a loaded ad plays through
// impression, reward and close.
package com.intowow.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class RewardedVideoAd {

    public interface RewardedVideoAdListener {

        void onAdLoaded();

        void onError(int errorCode, String errorMessage);

        void onAdImpression();

        void onAdClicked();

        void onRewarded();

        void onAdClosed();
    }

    private RewardedVideoAdListener listener;

    private boolean loaded;

    public RewardedVideoAd(Context context, String placement) {
    }

    public void setAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            loaded = true;
            listener.onAdLoaded();
        });
    }

    public void show() {
        if(loaded) {
            loaded = false;
            listener.onAdImpression();
            listener.onRewarded();
            listener.onAdClosed();
        }
    }
}
