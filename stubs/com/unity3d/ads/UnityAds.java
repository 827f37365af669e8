// Stand-in for the Unity Ads SDK: a load fills on the main thread; a show of a ready placement plays it
// through to a completed finish.
package com.unity3d.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

public class UnityAds {

    /**
     * Only two finish states here; Unity Ads also has ERROR.
     */
    public enum FinishState { SKIPPED, COMPLETED }

    public enum UnityAdsError { INTERNAL_ERROR }

    private static final List<IUnityAdsListener> listeners = new CopyOnWriteArrayList<>();

    private static final Set<String> ready = new CopyOnWriteArraySet<>();

    public static void addListener(IUnityAdsListener listener) {
        listeners.add(listener);
    }

    public static void initialize(Context context, String gameId) {
    }

    /**
     * A load here always makes the placement ready and never reports onUnityAdsError.
     */
    public static void load(String placementId) {
        new Handler(Looper.getMainLooper()).post(() -> {
            ready.add(placementId);
            for(IUnityAdsListener listener : listeners) {
                listener.onUnityAdsReady(placementId);
            }
        });
    }

    public static void show(Context context, String placementId) {
        if(ready.remove(placementId)) {
            for(IUnityAdsListener listener : listeners) {
                listener.onUnityAdsStart(placementId);
                listener.onUnityAdsFinish(placementId, FinishState.COMPLETED);
            }
        }
    }
}
