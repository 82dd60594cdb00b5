/*
 * Reads the system display metrics into static fields and converts between dp and pixels using the
 * system density. The fields stay zero until initScreenMetrics runs, so it must be called before
 * any of them is read.
 */
package com.selrinia.aprilIdiom.util;

import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;

public class DisplayUtil {

    public static int screenWidth;
    public static int screenHeight;

    public static float density;
    public static float scaledDensity;
    public static int densityDpi;

    public static float screenWidthDp;
    public static float screenHeightDp;

    /**
     * dp转px
     */
    public static int dpToPx(float dp) {
        // applyDimension multiplies dp by the density; at density 2.75, 10 dp gives 27.5, which
        // rounds to 28 px.
        return Math.round(TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                dp,
                Resources.getSystem().getDisplayMetrics()
        ));
    }

    public static void initScreenMetrics() {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        density = metrics.density;
        scaledDensity = metrics.scaledDensity;
        densityDpi = metrics.densityDpi;
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;

        screenWidthDp = pxToDp(screenWidth);
        screenHeightDp = pxToDp(metrics.heightPixels);
    }

    /**
     * px转dp
     */
    public static int pxToDp(float px) {
        float density = Resources.getSystem().getDisplayMetrics().density;
        // The result is divided and rounded, so the dp fields hold whole numbers: 1080 px at
        // density 2.75 gives 392.7, stored as 393.
        return Math.round(px / density);
    }
}
