/*
 * Shows a preloaded interstitial ad for the configured placement and reports its show, click,
 * close and video events to the ad report logger. show checks readiness through a new
 * ATInterstitial, then hands the ad to the auto-ad API along with eventListener. When no ad is
 * ready it only reports a status. The report id is copied from InterstitialManager when the ad
 * shows, so the show and later events share the id created when that manager's auto-load finished.
 */
package app.ad;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.interstitial.api.ATInterstitial;
import com.anythink.interstitial.api.ATInterstitialAutoAd;
import com.anythink.interstitial.api.ATInterstitialAutoEventListener;
import com.selrinia.apiutils.util.ErrorCodeUtil;
import com.selrinia.apiutils.util.Logger;
import com.selrinia.aprilIdiom.dto.AdReportConfig;
import com.selrinia.aprilIdiom.network.logReport.AdNameEnum;
import com.selrinia.aprilIdiom.network.logReport.AdReportLogger;
import com.selrinia.aprilIdiom.util.ActivityHolder;
import com.selrinia.aprilIdiom.util.PrefsUtil;
import com.selrinia.base.AppConstants;

public class InterstitialAdHolder {
    private static final String tag = "f";
    private boolean loading;
    private ATInterstitial interstitial;
    private String adsenseId;//广告位id
    private String adCodeId;
    private String type;//对应的topOn的networkFirmId
    private String adReportId;//广告报告id
    private String revenue;
    private String ecpm;

    private String adFormat;

    private int headerBidding;

    private void reportStatus(int status) {
        report(status, -1, "", null);
    }

    /**
     * The argument order is status, reason, msg, error, which swaps msg and reason compared with
     * the other managers.
     */
    private void report(int status, int reason, String msg, Object error) {
        String placeName = AdNameEnum.getName(msg);

        AdReportConfig readyEntity = new AdReportConfig();
        readyEntity.adsenseId = adsenseId;
        readyEntity.status = status;
        readyEntity.adCodeId = adCodeId;
        readyEntity.adCodeName = placeName;
        readyEntity.type = type;
        readyEntity.adReportId = adReportId;
        readyEntity.reason = reason;
        readyEntity.revenue = revenue;
        readyEntity.ecpm = ecpm;
        readyEntity.error = error;
        readyEntity.adFormat = adFormat;
        readyEntity.headerBidding = headerBidding;

        AdReportLogger.reportAdConfig(readyEntity);
    }

    /**
     * Unlike BannerManager, this overwrites adsenseId with the ad's placement id. A null adInfo
     * changes nothing.
     */
    public void updateAdInfo(ATAdInfo adInfo) {
        if (adInfo != null) {
            ecpm = String.valueOf(adInfo.getEcpm() * 100);
            adCodeId = adInfo.getNetworkPlacementId();
            adsenseId = adInfo.getTopOnPlacementId();
            type = String.valueOf(adInfo.getNetworkFirmId());
            revenue = String.valueOf(adInfo.getPublisherRevenue());
            adFormat = adInfo.getTopOnAdFormat();
            headerBidding = adInfo.isHeaderBiddingAdsource();

        }
    }

    ATInterstitialAutoEventListener eventListener = new ATInterstitialAutoEventListener() {
        @Override
        public void onInterstitialAdClicked(ATAdInfo adInfo) {
            reportStatus(7);
            clickCount++;
            clickTime = System.currentTimeMillis();
            // Same quick-click rule as BannerManager. loadTime is set only when show finds an ad
            // ready, so clicks with no earlier ready show are measured from 0 and cannot trigger
            // an exit.
            if (clickCount >= PrefsUtil.getClickCount() && !shown) {
                RewardVideoManager.exitIfTooQuick(loadTime, clickTime);
            }
        }

        @Override
        public void onInterstitialAdShow(ATAdInfo adInfo) {
            // Copied before reporting so the show record carries the id of the load it came from.
            adReportId = InterstitialManager.getInstance().adReportId;
            Logger.v(tag, "onAdShow:\n" + adInfo.toString());
            updateAdInfo(adInfo);
            reportStatus(8);
            loading = false;
            shown = true;
        }

        @Override
        public void onInterstitialAdClose(ATAdInfo adInfo) {
            reportStatus(10);
            Logger.v(tag, "onInterstitialAdClose:\n" + adInfo.toString());
            loading = false;
        }

        @Override
        public void onInterstitialAdVideoStart(ATAdInfo adInfo) {
            Logger.v(tag, "onInterstitialAdVideoStart:" + adInfo.toString());
            loading = false;
        }

        @Override
        public void onInterstitialAdVideoEnd(ATAdInfo adInfo) {
            reportStatus(4);
            loading = false;
            Logger.v(tag, "onInterstitialAdVideoEnd:" + adInfo.toString());
        }

        @Override
        public void onInterstitialAdVideoError(AdError adError) {
            Logger.v(tag, "onNoAdError---------:" + adError.getFullErrorInfo());
            report(5, ErrorCodeUtil.getReason(adError.getCode()), "", adError);
        }
    };
    private boolean shown;
    private int clickCount;
    private long loadTime;
    private long clickTime;

    public void show() {
        ATInterstitialAutoAd.addPlacementId(AppConstants.getInstance().getAD_CODE_ID_INTER());
        interstitial = new ATInterstitial(ActivityHolder.activity, AppConstants.getInstance().getAD_CODE_ID_INTER());
        loading = true;
        // A new ATInterstitial is built on each call only to ask whether the placement has an ad
        // ready; the ad itself is shown through ATInterstitialAutoAd. On the not-ready path
        // loading stays true.
        if (interstitial.isAdReady()) {
            ATInterstitialAutoAd.show(ActivityHolder.activity, AppConstants.getInstance().getAD_CODE_ID_INTER(), eventListener);
            loadTime = System.currentTimeMillis();
        } else {
            reportStatus(24);
            Logger.v("loadTest", "notReady  to load");
        }
    }

}
