/*
 * Starts automatic loading of interstitial ads for the configured placement and reports each
 * load's success or failure. load registers the listener with the SDK. Each successful load makes
 * a new report id, which InterstitialAdHolder copies when it shows an ad, so its events join the
 * same record chain.
 */
package app.ad;

import com.anythink.core.api.AdError;
import com.anythink.interstitial.api.ATInterstitialAutoAd;
import com.anythink.interstitial.api.ATInterstitialAutoLoadListener;
import com.selrinia.apiutils.util.ErrorCodeUtil;
import com.selrinia.apiutils.util.Logger;
import com.selrinia.aprilIdiom.dto.AdReportConfig;
import com.selrinia.aprilIdiom.network.logReport.AdNameEnum;
import com.selrinia.aprilIdiom.network.logReport.AdReportLogger;
import com.selrinia.aprilIdiom.util.ActivityHolder;
import com.selrinia.base.AppConstants;

import java.util.UUID;

public class InterstitialManager {
    final private static String logTag = "d";
    private static InterstitialManager instance;
    public String adReportId;
    private String defaultValue = "";

    public InterstitialManager() {
    }

    /**
     * Creates the shared instance on first call. The outer lock on the class makes the check and
     * the creation one step, so callers on different threads get the same object.
     */
    public static InterstitialManager getInstance() {
        synchronized (InterstitialManager.class) {
            if (instance == null) {
                synchronized (InterstitialManager.class) {
                    instance = new InterstitialManager();
                    return instance;
                }
            }
            return instance;
        }
    }

    private String adsenseId;//广告位id
    private String adCodeId;
    private String type;
    private String revenue;
    private String ecpm;

    private ATInterstitialAutoLoadListener interstitialListener = new ATInterstitialAutoLoadListener() {
    @Override
    public void onInterstitialAutoLoaded(String placementId) {
        // A new id for each loaded ad keeps records from different loads apart.
        adReportId = UUID.randomUUID().toString().replaceAll("-", "");
        reportStatus(1);
        reportStatus(3);
        Logger.v(logTag, "PlacementId:" + placementId + ": onInterstitialAutoLoaded");
    }

    @Override
    public void onInterstitialAutoLoadFail(String placementId, AdError adError) {
        Logger.v(logTag, "PlacementId:" + placementId + ": onInterstitialAutoLoadFail:\n" + adError.getFullErrorInfo());
        // A failure keeps the previous report id, since only a successful load replaces it.
        report(2, defaultValue, ErrorCodeUtil.getReason(adError.getCode()), adError);
    }
};

private void reportStatus(int status) {
    report(status, defaultValue, -1, null);
}

private void report(int status, String msg, int reason, Object error) {
    String placeName = AdNameEnum.getName(msg);

    AdReportConfig readyEntity = new AdReportConfig();
    readyEntity.adsenseId = adsenseId;
    readyEntity.status = status;
    readyEntity.adCodeId = adCodeId;
    readyEntity.adCodeName = placeName;
    readyEntity.type = type;
    readyEntity.adReportId = adReportId;
    readyEntity.reason = reason;
    readyEntity.error = error;
    readyEntity.revenue = revenue;
    readyEntity.ecpm = ecpm;
    // The format is fixed here instead of being read from ad info.
    readyEntity.adFormat = "Interstitial";
    AdReportLogger.reportAdConfig(readyEntity);
}

    public void load() {
        ATInterstitialAutoAd.init(ActivityHolder.activity, new String[]{AppConstants.getInstance().getAD_CODE_ID_INTER()}, interstitialListener);
    }

}
