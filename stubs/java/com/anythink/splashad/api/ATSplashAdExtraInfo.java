// Stand-in for the AnyThink (TopOn) ad SDK: how a splash ended.
package com.anythink.splashad.api;

public class ATSplashAdExtraInfo {

    /** The splash's countdown ran out; the only way a splash ends here. */
    static final int DISMISS_TYPE_TIME_OVER = 1;

    private final int dismissType;

    ATSplashAdExtraInfo(int dismissType) {
        this.dismissType = dismissType;
    }

    public int getDismissType() {
        return dismissType;
    }
}
