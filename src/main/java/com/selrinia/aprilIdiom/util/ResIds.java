/*
 * Returns generated resource IDs from R for the main layout, its loading view and its banner and
 * native containers. Each getter passes its constant through unchanged.
 */
package com.selrinia.aprilIdiom.util;

import com.selrinia.aprilIdiom.R;

public class ResIds {

    public static int getActivityMainLayout() {
        return R.layout.activity_main;
    }

    public static int getBottomBannerContainerId() {
        return R.id.bottom_banner_container;
    }

    public static int getNativeContainerId() {
        return R.id.native_container;
    }

    public static int getLoadingViewId() {
        return R.id.loadingView;
    }

    public static int getTopBannerContainerId() {
        return R.id.top_banner_container;
    }

    public static int getBottom300BannerContainerId() {
        return R.id.bottom_300_banner_container;
    }
}
