// Stand-in for the AnyThink (TopOn) ad SDK: a banner view. loadAd fills it with the placeholder
// creative, then reports loaded and shown; a tap on the creative reports a click with the ad's
// info (the loaded ad's until its show is reported).
package com.anythink.banner.api;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.core.common.AdRuntime;

public class ATBannerView extends FrameLayout {

    private static final String AD_FORMAT = "Banner";

    private String placementId;
    private ATBannerExListener listener;
    private ATAdInfo shownAdInfo;

    public ATBannerView(Context context) {
        super(context);
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public void setBannerAdListener(ATBannerExListener listener) {
        this.listener = listener;
    }

    /**
     * Unlike the AnyThink SDK, which requests a creative from its mediated ad networks, this stub
     * makes no request and only shows a local placeholder view, then reports it loaded and shown.
     */
    public void loadAd() {
        AdError error = AdRuntime.checkRequest(placementId);
        if (error != null) {
            AdRuntime.post(() -> {
                if (listener != null) listener.onBannerFailed(error);
            });
            return;
        }
        ATAdInfo loaded = AdRuntime.loadedAdInfo(placementId, AD_FORMAT, null);
        AdRuntime.post(() -> {
            View creative = AdRuntime.newPlaceholder(getContext());
            creative.setOnClickListener(v -> {
                if (listener != null) listener.onBannerClicked(shownAdInfo != null ? shownAdInfo : loaded);
            });
            removeAllViews();
            addView(creative, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            if (listener != null) listener.onBannerLoaded();
            AdRuntime.post(() -> {
                shownAdInfo = AdRuntime.shownAdInfo(loaded);
                if (listener != null) listener.onBannerShow(shownAdInfo);
            });
        });
    }
}
