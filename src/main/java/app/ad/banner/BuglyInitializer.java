package app.ad.banner;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.selrinia.apiutils.util.Logger;
import com.tencent.bugly.crashreport.CrashReport;

public class BuglyInitializer {
    /**
     * Reads BUGLY_APPID from the manifest meta-data. A missing or empty value skips crash
     * reporting. The last argument is the library's debug flag, kept off here.
     */
    public static void initBugly(Context context) {
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            String BUGLY_APPID = appInfo.metaData.getString("BUGLY_APPID");
            Logger.i("BuglyManager", BUGLY_APPID);
            if (!TextUtils.isEmpty(BUGLY_APPID)) {
                CrashReport.initCrashReport(context.getApplicationContext(), BUGLY_APPID, false);
                Logger.i("BuglyManager", "init buglyfalse");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
