// Stand-in for the AnyThink (TopOn) ad SDK: what NativeAd.prepare binds; the placeholder creative
// binds its own click and close views, so it carries nothing.
package com.anythink.nativead.api;

public class ATNativePrepareInfo {
}
