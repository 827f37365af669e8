package com.duapps.ad.videochannel;

import com.duapps.ad.video.DuVideoAdSDK;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告位的加载配置
 */
public class LoadConfig {

    /**
     * The slot's channel ids, in order.
     */
    public final List<String> channels = new ArrayList<String>();

    private final JSONObject settings;

    private LoadConfig(JSONObject settings) {
        this.settings = settings;
        JSONArray array = settings.optJSONArray("channels");
        // A missing "channels" array leaves the list empty.
        for(int i = 0; array != null && i < array.length(); ++i) {
            channels.add(array.optString(i));
        }
    }

    public static LoadConfig create(int slotId) {
        // Reads the current settings, so a later DuVideoAdSDK.init shows on the next create.
        return new LoadConfig(DuVideoAdSDK.getSlotSettings(slotId));
    }

    /**
     * The slot's id in a channel (AdMob ad unit, Facebook placement, ...), or null.
     */
    public String getId(String channel) {
        // An absent key gives null; callers test with TextUtils.isEmpty.
        return settings.optString(channel, null);
    }
}
