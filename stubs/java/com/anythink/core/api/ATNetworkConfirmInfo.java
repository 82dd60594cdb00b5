// Stand-in for the AnyThink (TopOn) ad SDK: the download-confirm argument of the listeners. Nothing
// is downloaded here, so the stand-in never hands one out.
package com.anythink.core.api;

public class ATNetworkConfirmInfo {
}
