// Stand-in for the AnyThink (TopOn) ad SDK: one loaded native ad. It is an express ad: render /
// prepare put the placeholder creative (the word "Ad" on a solid background, with a close "x")
// into the ATNativeView and report the impression once. A tap on the creative reports a click, a
// tap on the "x" goes to the dislike listener.
package com.anythink.nativead.api;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.anythink.china.api.ATAppDownloadListener;
import com.anythink.core.api.ATAdInfo;
import com.anythink.core.common.AdRuntime;

public class NativeAd {

    private ATAdInfo adInfo;
    private ATNativeEventExListener eventListener;
    private ATNativeDislikeListener dislikeListener;
    private FrameLayout creative;
    private ATNativeView adView;
    private boolean impressed;
    private boolean destroyed;

    NativeAd(ATAdInfo adInfo) {
        this.adInfo = adInfo;
    }

    public ATAdInfo getAdInfo() {
        return adInfo;
    }

    /**
     * Always true here, whatever was loaded; in the real SDK it depends on the ad.
     */
    public boolean isNativeExpress() {
        return true;
    }

    public void setNativeEventListener(ATNativeEventExListener listener) {
        this.eventListener = listener;
    }

    public void setDislikeCallbackListener(ATNativeDislikeListener listener) {
        this.dislikeListener = listener;
    }

    /** Nothing is downloaded here, so the listener is never called. */
    public void setAdDownloadListener(ATAppDownloadListener listener) {
    }

    /**
     * selfRenderView is ignored; the placeholder is drawn in either case.
     */
    public void renderAdContainer(ATNativeView view, View selfRenderView) {
        attachTo(view);
    }

    /**
     * prepareInfo is ignored: the placeholder binds its own click and close views.
     */
    public void prepare(ATNativeView view, ATNativePrepareInfo prepareInfo) {
        attachTo(view);
    }

    /** The placeholder has no video to pause. */
    public void onPause() {
    }

    /** The placeholder has no video to resume. */
    public void onResume() {
    }

    public void destory() {
        destroyed = true;
        if (creative != null && creative.getParent() != null) {
            ((ViewGroup) creative.getParent()).removeView(creative);
        }
        creative = null;
        adView = null;
        eventListener = null;
        dislikeListener = null;
    }

    /**
     * Moves the creative into the view (an ad re-bound to another view leaves the old one) and
     * reports the impression the first time the ad is drawn.
     */
    private void attachTo(ATNativeView view) {
        if (destroyed) {
            return;
        }
        if (creative == null) {
            creative = newCreative(view);
        }
        adView = view;
        if (creative.getParent() != view) {
            if (creative.getParent() != null) {
                ((ViewGroup) creative.getParent()).removeView(creative);
            }
            view.addView(creative, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        }
        if (!impressed) {
            impressed = true;
            adInfo = AdRuntime.shownAdInfo(adInfo);
            ATAdInfo shown = adInfo;
            AdRuntime.post(() -> {
                if (eventListener != null) eventListener.onAdImpressed(view, shown);
            });
        }
    }

    private FrameLayout newCreative(ATNativeView view) {
        FrameLayout layout = new FrameLayout(view.getContext());
        TextView body = AdRuntime.newPlaceholder(view.getContext());
        body.setMinHeight(Math.round(120 * view.getResources().getDisplayMetrics().density));
        body.setOnClickListener(v -> {
            if (eventListener != null) eventListener.onAdClicked(adView, adInfo);
        });
        layout.addView(body, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        TextView close = AdRuntime.newCloseButton(view.getContext(), v -> {
            if (dislikeListener != null) dislikeListener.onAdCloseButtonClick(adView, adInfo);
        });
        layout.addView(close, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        return layout;
    }
}
