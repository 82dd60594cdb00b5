// Stand-in for the AnyThink (TopOn) ad SDK: auto-loaded interstitials. Each registered placement
// holds at most one loaded ad; show plays it (show, video start, video end after a short delay,
// close) and then loads the next one.
package com.anythink.interstitial.api;

import android.app.Activity;
import android.content.Context;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.core.common.AdRuntime;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ATInterstitialAutoAd {

    private static final String AD_FORMAT = "Interstitial";
    /** How long the interstitial's video plays. */
    private static final long VIDEO_MILLIS = 3000;

    /** Loaded, not yet shown ads by placement id; ATInterstitial reads it for isAdReady. */
    static final Map<String, ATAdInfo> loadedAds = new HashMap<>();
    private static final Set<String> loadingPlacements = new HashSet<>();
    private static ATInterstitialAutoLoadListener loadListener;

    private ATInterstitialAutoAd() {
    }

    public static void init(Context context, String[] placementIds, ATInterstitialAutoLoadListener listener) {
        loadListener = listener;
        for (String placementId : placementIds) {
            load(placementId);
        }
    }

    public static void addPlacementId(String placementId) {
        load(placementId);
    }

    /**
     * Unlike the real SDK, which opens a full-screen ad, nothing is drawn here: the activity is
     * ignored and only the callbacks fire, on timers.
     */
    public static void show(Activity activity, String placementId, ATInterstitialAutoEventListener listener) {
        ATAdInfo loaded = loadedAds.remove(placementId);
        if (loaded == null) {
            return;
        }
        ATAdInfo shown = AdRuntime.shownAdInfo(loaded);
        AdRuntime.post(() -> {
            listener.onInterstitialAdShow(shown);
            listener.onInterstitialAdVideoStart(shown);
        });
        AdRuntime.postDelayed(() -> {
            listener.onInterstitialAdVideoEnd(shown);
            AdRuntime.post(() -> {
                listener.onInterstitialAdClose(shown);
                load(placementId);
            });
        }, VIDEO_MILLIS);
    }

    /** Starts a load unless the placement already has an ad or is loading one. */
    private static void load(String placementId) {
        if (loadedAds.containsKey(placementId) || loadingPlacements.contains(placementId)) {
            return;
        }
        loadingPlacements.add(placementId);
        AdError error = AdRuntime.checkRequest(placementId);
        ATAdInfo loaded = error == null ? AdRuntime.loadedAdInfo(placementId, AD_FORMAT, null) : null;
        AdRuntime.post(() -> {
            loadingPlacements.remove(placementId);
            if (error != null) {
                if (loadListener != null) loadListener.onInterstitialAutoLoadFail(placementId, error);
                return;
            }
            loadedAds.put(placementId, loaded);
            if (loadListener != null) loadListener.onInterstitialAutoLoaded(placementId);
        });
    }
}
