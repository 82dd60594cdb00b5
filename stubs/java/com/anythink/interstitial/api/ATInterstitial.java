// Stand-in for the AnyThink (TopOn) ad SDK: an interstitial placement; isAdReady tells whether the
// auto-load holds an ad for it that has not been shown.
package com.anythink.interstitial.api;

import android.content.Context;

public class ATInterstitial {

    private final String placementId;

    public ATInterstitial(Context context, String placementId) {
        this.placementId = placementId;
    }

    /**
     * Reads only ads held by ATInterstitialAutoAd; this stub has no load of its own.
     */
    public boolean isAdReady() {
        return ATInterstitialAutoAd.loadedAds.containsKey(placementId);
    }
}
