// Stand-in for the AnyThink (TopOn) ad SDK: auto-loaded rewarded videos. Each registered placement
// holds at most one loaded ad, which carries the local extra set for the placement when its load
// was requested. show plays it full screen over the activity (play start; after a short delay
// reward and play end; then close) and then loads the next one; the video's close button ends it
// early, closed without a reward.
package com.anythink.rewardvideo.api;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.core.common.AdRuntime;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ATRewardVideoAutoAd {

    private static final String AD_FORMAT = "RewardedVideo";
    /** How long the video plays before the reward is granted. */
    private static final long PLAY_MILLIS = 5000;

    /** Loaded, not yet shown ads by placement id; ATRewardVideoAd reads it for isAdReady. */
    static final Map<String, ATAdInfo> loadedAds = new HashMap<>();
    private static final Set<String> loadingPlacements = new HashSet<>();
    private static final Map<String, Map<String, Object>> localExtras = new HashMap<>();
    private static ATRewardVideoAutoLoadListener loadListener;

    private ATRewardVideoAutoAd() {
    }

    public static void init(Context context, String[] placementIds, ATRewardVideoAutoLoadListener listener) {
        loadListener = listener;
        for (String placementId : placementIds) {
            load(placementId);
        }
    }

    public static void addPlacementId(String placementId) {
        load(placementId);
    }

    /** Applies to the placement's next load request. */
    public static void setLocalExtra(String placementId, Map<String, Object> localExtra) {
        localExtras.put(placementId, localExtra);
    }

    /** The loaded, not yet shown ads of the placement. */
    public static List<ATAdInfo> checkValidAdCaches(String placementId) {
        List<ATAdInfo> caches = new ArrayList<>();
        ATAdInfo loaded = loadedAds.get(placementId);
        if (loaded != null) {
            caches.add(loaded);
        }
        return caches;
    }

    /**
     * Unlike the real SDK, which plays the ad in its own full-screen screen, the video here is a
     * view added to this activity's content, so it is covered or lost with that activity.
     */
    public static void show(Activity activity, String placementId, ATRewardVideoAutoEventListener listener) {
        ATAdInfo loaded = loadedAds.remove(placementId);
        if (loaded == null) {
            return;
        }
        ATAdInfo shown = AdRuntime.shownAdInfo(loaded);
        // The video plays full screen over the activity; its close button ends it early, with
        // no reward.
        ViewGroup content = activity.findViewById(android.R.id.content);
        FrameLayout video = new FrameLayout(activity);
        video.addView(AdRuntime.newPlaceholder(activity), new FrameLayout.LayoutParams(-1, -1));
        boolean[] closed = {false};
        video.addView(AdRuntime.newCloseButton(activity, v -> {
            closed[0] = true;
            content.removeView(video);
            listener.onRewardedVideoAdClosed(shown);
            load(placementId);
        }), new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.END));
        content.addView(video, new FrameLayout.LayoutParams(-1, -1));
        AdRuntime.post(() -> listener.onRewardedVideoAdPlayStart(shown));
        AdRuntime.postDelayed(() -> {
            if (closed[0]) {
                return;
            }
            listener.onReward(shown);
            listener.onRewardedVideoAdPlayEnd(shown);
            AdRuntime.post(() -> {
                content.removeView(video);
                listener.onRewardedVideoAdClosed(shown);
                load(placementId);
            });
        }, PLAY_MILLIS);
    }

    /** Starts a load unless the placement already has an ad or is loading one. */
    private static void load(String placementId) {
        if (loadedAds.containsKey(placementId) || loadingPlacements.contains(placementId)) {
            return;
        }
        loadingPlacements.add(placementId);
        AdError error = AdRuntime.checkRequest(placementId);
        ATAdInfo loaded = error == null ? AdRuntime.loadedAdInfo(placementId, AD_FORMAT, localExtras.get(placementId)) : null;
        AdRuntime.post(() -> {
            loadingPlacements.remove(placementId);
            if (error != null) {
                if (loadListener != null) loadListener.onRewardVideoAutoLoadFail(placementId, error);
                return;
            }
            loadedAds.put(placementId, loaded);
            if (loadListener != null) loadListener.onRewardVideoAutoLoaded(placementId);
        });
    }
}
