/*
 * Builds intents for system settings pages.
 */
package com.selrinia.apiutils.util;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public class IntentUtils {

    /**
     * The system page of the given package's app details.
     */
    public static Intent getAppDetailsSettingsIntent(String packageName, boolean newTask) {
        // The package: URI chooses whose page opens; for example, package:com.example.app opens
        // that app's details.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + packageName));
        // A new task is needed when the intent is started from a context that is not an activity.
        if (newTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }
}
