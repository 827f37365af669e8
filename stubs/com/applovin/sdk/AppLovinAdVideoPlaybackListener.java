// Stand-in for the AppLovin SDK.
package com.applovin.sdk;

public interface AppLovinAdVideoPlaybackListener {

    void videoPlaybackEnded(AppLovinAd ad, double percentViewed, boolean fullyWatched);
}
