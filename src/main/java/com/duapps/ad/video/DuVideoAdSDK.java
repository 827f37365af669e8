/*
 * Holds the app's JSON settings in one static object that init replaces wholesale; slot and
 * test-device lookups read it and see an empty object before init.
 */
package com.duapps.ad.video;

import com.duapps.ad.videochannel.ChannelSupport;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应用的设置入口
 */
public class DuVideoAdSDK {

    public static final boolean adNetworkPresent = ChannelSupport.isClassPresent("com.duapps.ad.base.DuAdNetwork");

    private static JSONObject settings = new JSONObject();

    /**
     * The app's settings as JSON: {"admobTestDeviceId": id, slotId: {"channels": [ids], channel: its id there}}.
     */
    public static void init(String json) throws JSONException {
        // Malformed JSON throws before the assignment, so the previous settings stay.
        settings = new JSONObject(json);
    }

    public static JSONObject getSlotSettings(int slotId) {
        JSONObject slot = settings.optJSONObject(String.valueOf(slotId));
        // A slot missing from the settings yields a fresh empty object, never null.
        return slot != null ? slot : new JSONObject();
    }

    public static String getAdmobTestDeviceId() {
        return settings.optString("admobTestDeviceId", null);
    }
}
