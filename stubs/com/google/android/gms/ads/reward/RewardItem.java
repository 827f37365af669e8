// Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt): only what the library calls.
package com.google.android.gms.ads.reward;

public interface RewardItem {

    String getType();

    int getAmount();
}
