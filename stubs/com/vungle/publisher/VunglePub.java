// Stand-in for the Vungle Publisher SDK: a load fills on the main thread; a play of a playable placement
// plays it through to a successful view.
package com.vungle.publisher;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

public class VunglePub {

    private static final VunglePub instance = new VunglePub();

    private final List<VungleAdEventListener> listeners = new CopyOnWriteArrayList<>();

    private final Set<String> playable = new CopyOnWriteArraySet<>();

    public static VunglePub getInstance() {
        return instance;
    }

    /**
     * The arguments are ignored in this stub.
     */
    public void init(Context context, String appId, String[] placementReferenceIds) {
    }

    public void addEventListeners(VungleAdEventListener... adEventListeners) {
        listeners.addAll(Arrays.asList(adEventListeners));
    }

    /**
     * Every load here reports the placement available, never false, unlike the Vungle SDK, whose
     * availability updates can be false.
     */
    public void loadAd(String placementReferenceId) {
        new Handler(Looper.getMainLooper()).post(() -> {
            playable.add(placementReferenceId);
            for(VungleAdEventListener listener : listeners) {
                listener.onAdAvailabilityUpdate(placementReferenceId, true);
            }
        });
    }

    public void playAd(String placementReferenceId) {
        boolean loaded = playable.remove(placementReferenceId);
        for(VungleAdEventListener listener : listeners) {
            if(loaded) {
                listener.onAdStart(placementReferenceId);
                listener.onAdEnd(placementReferenceId, true, false);
            } else {
                listener.onUnableToPlayAd(placementReferenceId, "Ad not playable");
            }
        }
    }
}
