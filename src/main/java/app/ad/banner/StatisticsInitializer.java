/*
 * Only logs that initialization ran; the channel argument is not used.
 */
package app.ad.banner;

import com.selrinia.apiutils.util.Logger;

public class StatisticsInitializer {
    public static void init(String channel) {
        Logger.i("StatisticsSDKUtil init");
    }
}
