// Stand-in for the Umeng analytics SDK: MobclickAgent. Sends nothing; records the page collection
// mode the app sets (public field, for checks).
package com.umeng.analytics;

public class MobclickAgent {
    /**
     * The SDK's PageMode also has AUTO; only MANUAL exists here.
     */
    public enum PageMode {
        MANUAL
    }

    public static volatile PageMode pageCollectionMode;

    public static void setPageCollectionMode(PageMode mode) {
        pageCollectionMode = mode;
    }
}
