package com.duapps.ad.videochannel;

/**
 * 工具类
 */
public class AdUtils {

    public interface ClickListener {
        void onClick(int slotId, String channel);
    }

    /**
     * Set by the app to hear of clicks on ads.
     */
    public static volatile ClickListener clickListener;

    /**
     * Read from the current settings on each call; null when the slot has no AdMob id.
     */
    static String getAdmobPid(int slotId) {
        return LoadConfig.create(slotId).getId("admobv");
    }
}
