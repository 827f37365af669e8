/*
 * Immutable envelope for work-handler messages: channel id, slot id and a payload that may be
 * null.
 */
package com.duapps.ad.videochannel;

/**
 * 通道发给缓存管理器的消息
 */
final class CacheMessage {

    final String channel;

    final int slotId;

    final Object payload;

    CacheMessage(String channel, int slotId, Object payload) {
        this.channel = channel;
        this.slotId = slotId;
        this.payload = payload;
    }
}
