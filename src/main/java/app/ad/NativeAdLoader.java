/*
 * Loads native ads through the ATNative created by loadNativeAds and hands them out from a
 * first-in, first-out pool. Each successful load adds the fetched ad and requests again until
 * three are pooled. obtainNativeAd takes the oldest ad, and when it got one it calls recycleAd,
 * which requests a replacement unless a load is already running. showAd builds its view from the
 * context saved by loadNativeAds, so loadNativeAds must run first. Load failures are only logged,
 * so the pool just stays short.
 */
package app.ad;

import android.content.Context;
import android.widget.FrameLayout;

import com.anythink.core.api.AdError;
import com.anythink.nativead.api.ATNative;
import com.anythink.nativead.api.ATNativeNetworkListener;
import com.anythink.nativead.api.ATNativePrepareExInfo;
import com.anythink.nativead.api.ATNativeView;
import com.anythink.nativead.api.NativeAd;
import com.selrinia.apiutils.util.Logger;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * Keeps a small pool of loaded native ads for list rows: rows take ads from the pool, and each
 * ad taken (or missed) asks for another.
 */
public class NativeAdLoader {

    private static final String TAG = "NativeAdLoader";
    /**
     * For example, after the first load the pool holds 1, so another request goes out. After the
     * third load it holds 3, and the chain stops until an ad is taken.
     */
    private static final int POOL_SIZE = 3;

    public interface DislikeCallback {
        void onDislike(int position);
    }

    /**
     * Used as a queue: add appends at the tail, and poll takes the head or returns null when the
     * pool is empty.
     */
    private final LinkedList<NativeAd> pool = new LinkedList<>();
    private ATNative atNative;
    private Context context;

    public void loadNativeAds(Context context, int width, int height, String placementId) {
        this.context = context;
        atNative = new ATNative(context, placementId, new ATNativeNetworkListener() {
            @Override
            public void onNativeAdLoaded() {
                // If getNativeAd gives null, nothing is pooled, but the size check below still
                // runs and asks again.
                NativeAd ad = atNative.getNativeAd();
                if (ad != null) {
                    pool.add(ad);
                }
                if (pool.size() < POOL_SIZE) {
                    atNative.makeAdRequest();
                }
            }

            @Override
            public void onNativeAdLoadFail(AdError adError) {
                Logger.v(TAG, "onNativeAdLoadFail, " + adError.getFullErrorInfo());
            }
        });
        // Width and height are set as local extras, under key_width and key_height, before the
        // first request, so that request carries them.
        Map<String, Object> extras = new HashMap<>();
        extras.put("key_width", width);
        extras.put("key_height", height);
        atNative.setLocalExtra(extras);
        atNative.makeAdRequest();
    }

    /**
     * The next loaded ad, or null while none is ready.
     */
    public NativeAd obtainNativeAd() {
        NativeAd ad = pool.poll();
        if (ad != null) {
            recycleAd();
        }
        return ad;
    }

    /**
     * Asks for another ad to refill the pool.
     */
    public void recycleAd() {
        // Skips the request while one is in flight, so quick successive takes don't stack
        // requests. Before loadNativeAds has run, atNative is null and nothing happens.
        if (atNative != null && !atNative.checkAdStatus().isLoading()) {
            atNative.makeAdRequest();
        }
    }

    /**
     * Draws the ad into the row's container; the ad's close button hands the row's position to
     * dislikeCallback.
     */
    public void showAd(NativeAd ad, FrameLayout container, int position, DislikeCallback dislikeCallback) {
        ATNativeView adView = new ATNativeView(context);
        // Clearing the container first keeps a reused row from showing the previous ad's view.
        container.removeAllViews();
        container.addView(adView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        // position is captured now, so the callback reports the row position as it was when the ad
        // was shown.
        ad.setDislikeCallbackListener((view, info) -> dislikeCallback.onDislike(position));
        // Express ads render into the view first; prepare then runs for both kinds of ad.
        if (ad.isNativeExpress()) {
            ad.renderAdContainer(adView, null);
        }
        ad.prepare(adView, new ATNativePrepareExInfo());
    }
}
