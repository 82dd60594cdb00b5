/*
 * Drives one splash ad per activity, from loading or showing it to leaving the activity. The
 * constructor builds the ad with this class as its listener and a 5000 ms timeout, then calls
 * requestAd at once. The ad SDK then calls back here: a loaded ad is shown, and a dismiss, timeout
 * or load failure moves to the main activity and finishes this one. The ad-info fields are filled
 * on show by updateAdInfo and read by every report. All reports from one instance share a single
 * lazily made report id.
 */
package app.ad;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATNetworkConfirmInfo;
import com.anythink.core.api.AdError;
import com.anythink.splashad.api.ATSplashAd;
import com.anythink.splashad.api.ATSplashAdExtraInfo;
import com.anythink.splashad.api.ATSplashExListener;
import com.selrinia.apiutils.util.Logger;
import com.selrinia.aprilIdiom.dto.AdReportConfig;
import com.selrinia.aprilIdiom.network.logReport.AdNameEnum;
import com.selrinia.aprilIdiom.network.logReport.AdReportLogger;
import com.selrinia.aprilIdiom.util.StringUtils;
import com.selrinia.aprilIdiom.util.IntentUtils;
import com.selrinia.aprilIdiom.util.PrefsUtil;
import com.selrinia.base.AppConstants;

import java.util.UUID;

public class SplashAdController implements ATSplashExListener {

    /**
     * Used only as the log tag for every Logger call here.
     */
    private static final String tag = "j";
    private String adsenseId;
    private String adCodeId;
    private String revenue;
    private String ecpm;
    private int headerBidding;
    private String networkFirmId;//ATAdInfo.getNetworkFirmId()  type 类型
    private String adFormat;
    private String adCodeIdSplash;
    /**
     * Stays empty until the first report, and getAdReportId then fills it.
     */
    private String adReportId = "";
    private Activity activity;
    private ATSplashAd splashAd;
    private final FrameLayout container;

    private int clickCount;
    private long showTime;
    private long clickTime;
    private boolean adShown;
    /**
     * Bound to the main looper, so the delayed showAd runs on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public SplashAdController(Activity activity, FrameLayout container) {
        this.activity = activity;
        this.container = container;
        adCodeIdSplash = AppConstants.getInstance().getAD_CODE_ID_SPLASH();
        splashAd = new ATSplashAd(activity, adCodeIdSplash, this, 5000, "");
        requestAd();
    }

    /**
     * Makes the id on the first call and reuses it afterwards, so the load, show, click and
     * dismiss reports of one ad share it. For example, a UUID such as 123e4567-e89b-... is turned
     * into a 32-character hex string with its dashes removed.
     */
    private String getAdReportId() {
        if (StringUtils.isBlankText(adReportId)) {
            adReportId = UUID.randomUUID().toString().replaceAll("-", "");
            Logger.v(tag, adReportId);
        }
        return adReportId;
    }

    private void finishActivity() {
        IntentUtils.startMainActivity(activity);
        activity.finish();
    }

    private void showAd() {
        splashAd.show(activity, container);
    }

    private void reportStatus(int status) {
        reportAd(status, "", -1, null);
    }

    /**
     * The adCodeId argument only feeds the name lookup. The reported code id comes from the field
     * set by updateAdInfo, so fields that were never filled are reported as null.
     */
    private void reportAd(int status, String adCodeId, int reason, Object error) {
        String adCodeName = AdNameEnum.getName(adCodeId);
        AdReportConfig config = new AdReportConfig();
        config.adsenseId = adsenseId;
        config.adsenseName = AdNameEnum.getName(adCodeIdSplash);
        config.status = status;
        config.adCodeId = this.adCodeId;
        config.adCodeName = adCodeName;
        config.type = networkFirmId;
        config.adReportId = getAdReportId();
        config.reason = reason;
        config.revenue = revenue;
        config.ecpm = ecpm;
        config.error = error;
        config.adFormat = adFormat;
        config.headerBidding = headerBidding;
        AdReportLogger.reportAdConfig(config);
    }

    /**
     * If a cached ad is ready, it is shown after a 10 ms post rather than inside the constructor.
     * On that path showTime is never set and stays 0.
     */
    private void requestAd() {
        if (splashAd.isAdReady()) {
            Logger.v(tag, "SplashAd is ready to show.");
            handler.postDelayed(() -> showAd(), 10);
        } else {
            Logger.v(tag, "SplashAd isn't ready to show, start to request.");
            reportStatus(1);
            splashAd.loadAd();
        }
    }

    public void updateAdInfo(ATAdInfo atAdInfo) {
        if (atAdInfo != null) {
            // The ecpm is scaled by 100 before it is stored, so an ecpm of 1.5 is stored as
            // "150.0".
            ecpm = String.valueOf(atAdInfo.getEcpm() * 100.0d);
            adCodeId = atAdInfo.getNetworkPlacementId();
            adsenseId = atAdInfo.getTopOnPlacementId();
            networkFirmId = String.valueOf(atAdInfo.getNetworkFirmId());
            revenue = String.valueOf(atAdInfo.getPublisherRevenue());
            adFormat = atAdInfo.getTopOnAdFormat();
            headerBidding = atAdInfo.isHeaderBiddingAdsource();
        }
    }

    /**
     * Only detaches this controller as the listener, so no later callback can finish the activity.
     */
    public void destroy() {
        if (splashAd != null) {
            splashAd.setAdListener(null);
        }
    }

    @Override
    public void onAdClick(ATAdInfo atAdInfo) {
        Logger.v(tag, "onAdClick:\n" + atAdInfo.toString());
        reportStatus(7);

        //点击逻辑
        clickCount++;
        // The quick-exit check runs only once the click count reaches the stored threshold and
        // only before onAdShow has set adShown. showTime is 0 if the ad came from the cached path
        // or has not loaded yet.
        clickTime = System.currentTimeMillis();
        if (clickCount >= PrefsUtil.getClickCount() && !adShown) {
            RewardVideoManager.exitIfTooQuick(showTime, clickTime);
        }
    }

    @Override
    public void onAdDismiss(ATAdInfo atAdInfo, ATSplashAdExtraInfo splashAdExtraInfo) {
        Logger.v(tag, "onAdDismiss type:" + splashAdExtraInfo.getDismissType() + "\n" + atAdInfo.toString());
        reportStatus(10);
        finishActivity();
    }

    @Override
    public void onAdLoadTimeout() {
        Logger.v(tag, "onAdLoadTimeout---------");
        finishActivity();
    }

    @Override
    public void onAdLoaded(boolean isTimeout) {
        Logger.v(tag, "onAdLoaded---------" + "isTimeout:" + isTimeout);
        // A load callback without a ready ad, which can happen after a timeout, leaves the
        // activity instead of waiting.
        if (!splashAd.isAdReady()) {
            Logger.v(tag, "onAdLoaded: no cache");
            finishActivity();
            return;
        }
        reportStatus(3);
        splashAd.show(activity, container);
        // Stamped after show is requested, for use in the click timing check.
        showTime = System.currentTimeMillis();
    }

    @Override
    public void onAdShow(ATAdInfo atAdInfo) {
        Logger.v(tag, "onAdShow:\n" + atAdInfo.toString());
        // Fills the ad fields before the report, so this report and every later one carry the
        // network, revenue and ecpm data.
        updateAdInfo(atAdInfo);
        reportStatus(8);
        adShown = true;
    }

    @Override
    public void onDeeplinkCallback(ATAdInfo atAdInfo, boolean isSuccess) {
        Logger.v(tag, "onDeeplinkCallback:" + atAdInfo.toString() + "--status:" + isSuccess);
    }

    @Override
    public void onNoAdError(AdError adError) {
        Logger.v(tag, "onNoAdError---------:" + adError.getFullErrorInfo());
        // The error code string is parsed to an int, and 0 is used when it cannot be parsed.
        reportAd(5, "", StringUtils.parseIntOrZero(adError.getCode()), adError);
        finishActivity();
    }

    @Override
    public void onDownloadConfirm(Context context, ATAdInfo atAdInfo, ATNetworkConfirmInfo networkConfirmInfo) {
    }
}
