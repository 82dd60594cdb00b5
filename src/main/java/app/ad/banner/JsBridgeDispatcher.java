/*
 * Owns one shared JsBridgeHandler and forwards web-page calls and back presses to it on the UI
 * thread of ActivityHolder.activity. init must run before dispatch or onBackPressed, since both
 * read bridge.
 */
package app.ad.banner;

import com.selrinia.aprilIdiom.module.main.MainActivity;
import com.selrinia.aprilIdiom.util.ActivityHolder;

import org.json.JSONObject;

public class JsBridgeDispatcher {

    public static JsBridgeHandler bridge;

    public static void dispatch(final String name, final JSONObject param) {
        ActivityHolder.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Exceptions from handleCall, such as NumberFormatException from a bad taskId, are
                // printed here; onBackPressed has no such guard.
                try {
                    bridge.handleCall(name, param);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public static void onBackPressed() {
        ActivityHolder.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                bridge.onBackPressed();
            }
        });
    }

    public static void init() {
        if (bridge == null) {
            bridge = new JsBridgeHandler();
            bridge.init();
        }
        // Runs on every init call, even when the handler already exists.
        StatisticsInitializer.init(MainActivity.channel);
    }
}
