/*
 * Reports one finished play as two immutable flags: whether the viewer earned the reward and
 * whether the ad was clicked.
 */
package com.duapps.ad.video;

/**
 * 一次播放的结果
 */
public class AdResult {

    public final boolean rewarded;

    public final boolean clicked;

    public AdResult(boolean rewarded, boolean clicked) {
        this.rewarded = rewarded;
        this.clicked = clicked;
    }

    @Override
    public String toString() {
        return "AdResult(rewarded=" + rewarded + ", clicked=" + clicked + ")";
    }
}
