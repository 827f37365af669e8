/*
 * Yes/no probes: does a class load by name, and is a channel id listed.
 */
package com.duapps.ad.videochannel;

import java.util.Arrays;

/**
 * 通道支持检查
 */
public class ChannelSupport {

    public static boolean isClassPresent(String className) {
        try {
            Class.forName(className);
            return true;
        } catch(Throwable t) {
            return false;
        }
    }

    static boolean isSupported(String channel) {
        return Arrays.asList(SupportedChannels.channels).contains(channel);
    }
}
