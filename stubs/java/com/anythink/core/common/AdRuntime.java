// Stand-in for the AnyThink (TopOn) ad SDK: shared state of the stand-in (whether ATSDK.init ran),
// the request check every load goes through, main-thread delivery and the plain placeholder view.
package com.anythink.core.common;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public final class AdRuntime {

    /** Error code of a load made before ATSDK.init. */
    public static final String CODE_SDK_NOT_INIT = "3001";
    /** Error code of a load with no placement id. */
    public static final String CODE_PLACEMENT_EMPTY = "3002";

    private static boolean initialized;
    private static Handler mainHandler;

    private AdRuntime() {
    }

    public static void markInitialized() {
        initialized = true;
    }

    /**
     * The only failure path of the stand-in: a request fails when the SDK was not initialised or
     * the placement id is empty. Returns null when the request can be served.
     */
    public static AdError checkRequest(String placementId) {
        if (!initialized) {
            return new AdError(CODE_SDK_NOT_INIT, "ATSDK.init has not been called");
        }
        if (TextUtils.isEmpty(placementId)) {
            return new AdError(CODE_PLACEMENT_EMPTY, "placement id is empty");
        }
        return null;
    }

    /** Info of a freshly loaded ad: a new request id and a copy of the local extra of the request. */
    public static ATAdInfo loadedAdInfo(String placementId, String adFormat, Map<String, Object> localExtra) {
        Map<String, Object> extra = localExtra == null ? new HashMap<>() : new HashMap<>(localExtra);
        return new ATAdInfo(placementId, adFormat, "", newId(), extra);
    }

    /** The same ad as it is shown: a new show id, everything else from the load. */
    public static ATAdInfo shownAdInfo(ATAdInfo loaded) {
        return new ATAdInfo(loaded.getTopOnPlacementId(), loaded.getTopOnAdFormat(), newId(),
                (String) loaded.getExtInfoMap().get(ATAdInfo.KEY_REQUEST_ID), loaded.getLocalExtra());
    }

    public static void post(Runnable runnable) {
        handler().post(runnable);
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        handler().postDelayed(runnable, delayMillis);
    }

    /** The creative of every view ad here: the word "Ad" on a solid background. */
    public static TextView newPlaceholder(Context context) {
        TextView view = new TextView(context);
        view.setText("Ad");
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(Color.GRAY);
        return view;
    }

    /** The creative's close button: a white "x" on the placeholder. */
    public static TextView newCloseButton(Context context, android.view.View.OnClickListener onClose) {
        TextView close = new TextView(context);
        close.setText("\u00d7");
        close.setTextColor(Color.WHITE);
        close.setGravity(Gravity.CENTER);
        close.setContentDescription("close");
        close.setOnClickListener(onClose);
        return close;
    }

    private static String newId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private static Handler handler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }
}
