// Stand-in for the AnyThink (TopOn) ad SDK: the prepare info the app passes for express ads.
package com.anythink.nativead.api;

public class ATNativePrepareExInfo extends ATNativePrepareInfo {
}
