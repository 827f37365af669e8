/*
 * Wraps Android's Log: info writes under the fixed DuVideoAd tag, debug under the caller's own
 * tag.
 */
package com.duapps.ad.videochannel;

import android.util.Log;

/**
 * 日志
 */
final class AdLog {

    static final String TAG = "DuVideoAd";

    static void info(String message) {
        Log.i(TAG, message);
    }

    static void debug(String tag, String message) {
        Log.d(tag, message);
    }
}
