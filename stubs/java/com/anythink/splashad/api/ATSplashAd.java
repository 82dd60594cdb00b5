// Stand-in for the AnyThink (TopOn) ad SDK: a splash placement. loadAd loads one ad for the
// placement (onAdLoaded(false)); show puts the placeholder creative into the container, reports
// the show, and after a short countdown removes it and reports the dismiss. Loads finish at once,
// so the timeout never runs out.
package com.anythink.splashad.api;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.core.common.AdRuntime;

import java.util.HashMap;
import java.util.Map;

public class ATSplashAd {

    private static final String AD_FORMAT = "Splash";
    /** How long a shown splash stays before it dismisses itself. */
    private static final long SHOW_MILLIS = 3000;

    /** Loaded, not yet shown splash ads by placement id. */
    private static final Map<String, ATAdInfo> loadedAds = new HashMap<>();

    private final String placementId;
    private ATSplashExListener listener;

    /**
     * fetchAdTimeout and defaultAdSourceConfig are ignored, so onAdLoaded(true) and
     * onAdLoadTimeout never come.
     */
    public ATSplashAd(Context context, String placementId, ATSplashExListener listener, int fetchAdTimeout, String defaultAdSourceConfig) {
        this.placementId = placementId;
        this.listener = listener;
    }

    /** Later callbacks go to this listener; null stops them. */
    public void setAdListener(ATSplashExListener listener) {
        this.listener = listener;
    }

    public boolean isAdReady() {
        return loadedAds.containsKey(placementId);
    }

    public void loadAd() {
        AdError error = AdRuntime.checkRequest(placementId);
        ATAdInfo loaded = error == null ? AdRuntime.loadedAdInfo(placementId, AD_FORMAT, null) : null;
        AdRuntime.post(() -> {
            if (error != null) {
                if (listener != null) listener.onNoAdError(error);
                return;
            }
            loadedAds.put(placementId, loaded);
            if (listener != null) listener.onAdLoaded(false);
        });
    }

    public void show(Activity activity, ViewGroup container) {
        ATAdInfo loaded = loadedAds.remove(placementId);
        if (loaded == null) {
            return;
        }
        ATAdInfo shown = AdRuntime.shownAdInfo(loaded);
        View creative = AdRuntime.newPlaceholder(activity);
        creative.setOnClickListener(v -> {
            if (listener != null) listener.onAdClick(shown);
        });
        container.addView(creative, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        AdRuntime.post(() -> {
            if (listener != null) listener.onAdShow(shown);
        });
        AdRuntime.postDelayed(() -> {
            container.removeView(creative);
            if (listener != null) listener.onAdDismiss(shown, new ATSplashAdExtraInfo(ATSplashAdExtraInfo.DISMISS_TYPE_TIME_OVER));
        }, SHOW_MILLIS);
    }
}
