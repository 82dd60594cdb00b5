// Stand-in for the AnyThink (TopOn) ad SDK: the container the app adds to its layout and hands to
// NativeAd.renderAdContainer / prepare.
package com.anythink.nativead.api;

import android.content.Context;

public class ATNativeView extends ATNativeAdView {

    public ATNativeView(Context context) {
        super(context);
    }
}
