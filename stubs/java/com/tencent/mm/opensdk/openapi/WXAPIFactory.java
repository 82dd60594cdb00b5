// Stand-in for the WeChat open SDK (com.tencent.mm.opensdk): WXAPIFactory, which makes the
// IWXAPI handle (here the stand-in WXApiStandIn, since no WeChat app is present).
package com.tencent.mm.opensdk.openapi;

import android.content.Context;

public final class WXAPIFactory {
    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        // appId and checkSignature are ignored here; the SDK's handle keeps the appId and checks
        // signatures when asked.
        return new WXApiStandIn(context);
    }
}
