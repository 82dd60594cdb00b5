// Stand-in for the AnyThink (TopOn) ad SDK: the view a native ad is drawn into, as the listeners
// see it.
package com.anythink.nativead.api;

import android.content.Context;
import android.widget.FrameLayout;

public class ATNativeAdView extends FrameLayout {

    public ATNativeAdView(Context context) {
        super(context);
    }
}
