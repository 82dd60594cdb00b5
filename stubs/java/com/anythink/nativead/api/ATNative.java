// Stand-in for the AnyThink (TopOn) ad SDK: a native-ad loader for one placement. Every
// makeAdRequest loads one ad; getNativeAd hands out each loaded ad once.
package com.anythink.nativead.api;

import android.content.Context;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdStatusInfo;
import com.anythink.core.api.AdError;
import com.anythink.core.common.AdRuntime;

import java.util.ArrayDeque;
import java.util.Map;

public class ATNative {

    private static final String AD_FORMAT = "Native";

    private final String placementId;
    private final ATNativeNetworkListener listener;
    private Map<String, Object> localExtra;
    private int pendingLoads;
    private final ArrayDeque<NativeAd> loadedAds = new ArrayDeque<>();

    public ATNative(Context context, String placementId, ATNativeNetworkListener listener) {
        this.placementId = placementId;
        this.listener = listener;
    }

    /** Applies to the following load requests. */
    public void setLocalExtra(Map<String, Object> localExtra) {
        this.localExtra = localExtra;
    }

    public ATAdStatusInfo checkAdStatus() {
        return new ATAdStatusInfo(pendingLoads > 0, !loadedAds.isEmpty());
    }

    /**
     * Unlike the real SDK, nothing is fetched: the result is fixed at once and delivered on the
     * main thread's next turn.
     */
    public void makeAdRequest() {
        AdError error = AdRuntime.checkRequest(placementId);
        ATAdInfo loaded = error == null ? AdRuntime.loadedAdInfo(placementId, AD_FORMAT, localExtra) : null;
        pendingLoads++;
        AdRuntime.post(() -> {
            pendingLoads--;
            if (error != null) {
                if (listener != null) listener.onNativeAdLoadFail(error);
                return;
            }
            loadedAds.add(new NativeAd(loaded));
            if (listener != null) listener.onNativeAdLoaded();
        });
    }

    /** The oldest loaded ad not yet handed out, or null. */
    public NativeAd getNativeAd() {
        return loadedAds.poll();
    }
}
