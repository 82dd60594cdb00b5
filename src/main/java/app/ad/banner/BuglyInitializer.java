/*
 * Reads BUGLY_APPID from the app's manifest meta-data and, when it is non-empty, starts Bugly
 * crash reporting on the application context with debug mode off.
 */
package app.ad.banner;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.selrinia.apiutils.util.Logger;
import com.tencent.bugly.crashreport.CrashReport;

public class BuglyInitializer {
    public static void initBugly(Context context) {
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // getString returns null when the key is absent; TextUtils.isEmpty treats null and ""
            // alike, so both skip initialization.
            String buglyAppId = appInfo.metaData.getString("BUGLY_APPID");
            Logger.i("BuglyManager", buglyAppId);
            if (!TextUtils.isEmpty(buglyAppId)) {
                CrashReport.initCrashReport(context.getApplicationContext(), buglyAppId, false);
                Logger.i("BuglyManager", "init buglyfalse");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
