/*
 * Fixed list of channel ids that ChannelSupport.isSupported checks against.
 */
package com.duapps.ad.videochannel;

/**
 * AdChannelFactory能创建的通道
 */
final class SupportedChannels {

    static final String[] channels = {"download", "facebook", "admobv", "unity", "vungle", "intowow",
            "ironsource", "applovinvideo"};
}
