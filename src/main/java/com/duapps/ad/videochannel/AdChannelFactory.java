/*
 * Builds the video channel for a channel id and filters configured channel lists down to the ids
 * the SDK supports. Third-party channels are created only when their network's SDK class is
 * present at runtime. Otherwise, and for unknown ids, createChannel returns null.
 */
package com.duapps.ad.videochannel;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 频道构造器，用于创建各个频道
 */
public class AdChannelFactory {
	private static final String TAG = "be";

	/**
	 * get video channel
	 * 
	 * @param chId
	 *            video channel id
	 * @return VideoChannel instance or null
	 */
	public static VideoChannel<VideoAd> createChannel(int slotId, String chId, Context context) {
		// Only "download" is created without a class check. Every other known id first checks for
		// a class from that network's SDK. When the class is absent, it logs a warning and falls
		// through to the null return below.
		if ("download".equals(chId)) {
			return new DownloadVideoChannel(context, slotId);
		} else if ("facebook".equals(chId)) {
			if(ChannelSupport.isClassPresent("com.facebook.ads.RewardedVideoAdListener")) {
				return new FacebookVideoChannel(context, slotId);
			}else{
				Log.w("AD_CHANNEL_ERROR", "Facebook rewarded video ad class not found");
			}
		} else if ("admobv".equals(chId)) {
			if(ChannelSupport.isClassPresent("com.google.android.gms.ads.reward.RewardedVideoAd")) {
				return new AdmobVideoChannel(context, slotId);
			}else{
				Log.w("AD_CHANNEL_ERROR", "AdMob rewarded video ad class not found");
			}
		} else if ("unity".equals(chId)) {
            if(ChannelSupport.isClassPresent("com.unity3d.ads.IUnityAdsListener")) {
                return new UnityVideoChannel(context, slotId);
            }else{
                Log.w("AD_CHANNEL_ERROR", "Unity rewarded video ad class not found");
            }
        } else if ("vungle".equals(chId)) {
            if(ChannelSupport.isClassPresent("com.vungle.publisher.VungleAdEventListener")) {
                return new VungleVideoChannel(context, slotId);
            }else{
                Log.w("AD_CHANNEL_ERROR", "Vungle rewarded video ad class not found");
            }
        } else if ("intowow".equals(chId)) {
            if(ChannelSupport.isClassPresent("com.intowow.sdk.RewardedVideoAd")) {
                return new IntowowVideoChannel(context, slotId);
            }else{
                Log.w("AD_CHANNEL_ERROR", "Intowow rewarded video ad class not found");
            }
        } else if ("ironsource".equals(chId)) {
            if(ChannelSupport.isClassPresent("com.ironsource.mediationsdk.sdk.RewardedVideoListener")) {
                return new IronSourceVideoChannel(context, slotId);
            }else{
                Log.w("AD_CHANNEL_ERROR", "IronSource rewarded video ad class not found");
            }
        } else if ("applovinvideo".equals(chId)) {
            if(ChannelSupport.isClassPresent("com.applovin.sdk.AppLovinSdk")) {
                return new ApplovinVideoChannel(context, slotId);
            }else{
                Log.w("AD_CHANNEL_ERROR", "Applovin rewarded video ad class not found");
            }
        }
		// Reached for unrecognised ids and for networks whose SDK class is missing, so callers
		// must null-check; prepareChannels does this and skips the channel.
		return null;
	}
	
	/**
	 * 过滤出SDK支持的通道
	 */
	static List<String> filterSupported(List<String> channels) {
        // The result keeps the input order and skips ids not in SupportedChannels.channels. Each
        // input entry is checked on its own, so duplicates survive.
        List<String> formatedChannels = new ArrayList<String>(SupportedChannels.channels.length);
        List<String> supportedList = Arrays.asList(SupportedChannels.channels);
        for(int i = 0 ; i < channels.size() ; ++i) {
            String channel = channels.get(i);
            // For example, if channels is ["admobv", "foo"] and only "admobv" appears in
            // SupportedChannels.channels, the result is ["admobv"].
            if (supportedList.contains(channel)) {
                formatedChannels.add(channel);
            }
        }
        return formatedChannels;
	}
}
