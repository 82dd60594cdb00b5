// Stand-in for the AnyThink (TopOn) ad SDK: a rewarded-video placement; isAdReady tells whether the
// auto-load holds an ad for it that has not been shown.
package com.anythink.rewardvideo.api;

import android.content.Context;

public class ATRewardVideoAd {

    private final String placementId;

    public ATRewardVideoAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    /**
     * Reads only ads held by ATRewardVideoAutoAd; this stub has no load of its own.
     */
    public boolean isAdReady() {
        return ATRewardVideoAutoAd.loadedAds.containsKey(placementId);
    }
}
