/*
 * Shows a rewarded video through the SDK's auto load-and-show API and reports each playback stage
 * to AdReportLogger. showRewardAd opens a loading dialog and registers the reward placement. It
 * then either shows the ad with rewardListener, or closes the dialog and notifies the dialog
 * helper. The listener copies network details from the played ad into fields that both report
 * methods read, and records the reward. On close it passes the reward result, report id and extra
 * data to the dialog helper. Click counts and timestamps feed the same quick-click check the
 * native manager uses, and an interstitial can follow when playback ends.
 */
package app.ad;

import android.content.Context;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATNetworkConfirmInfo;
import com.anythink.core.api.AdError;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.anythink.rewardvideo.api.ATRewardVideoAutoAd;
import com.anythink.rewardvideo.api.ATRewardVideoAutoEventListener;
import com.hjq.toast.ToastUtils;
import com.selrinia.apiutils.util.Logger;
import com.selrinia.aprilIdiom.util.StringUtils;
import com.selrinia.aprilIdiom.application.SdkInitializer;
import com.selrinia.aprilIdiom.dto.AdDialogRewardInfo;
import com.selrinia.aprilIdiom.dto.AdReportConfig;
import com.selrinia.aprilIdiom.dto.ElementAdData;
import com.selrinia.aprilIdiom.module.splash.SplashActivity;
import com.selrinia.aprilIdiom.network.logReport.AdNameEnum;
import com.selrinia.aprilIdiom.network.logReport.AdReportLogger;
import com.selrinia.aprilIdiom.network.logReport.ReportHelper;
import com.selrinia.aprilIdiom.ipcheck.AdIpCheckManager;
import com.selrinia.aprilIdiom.uiwidget.dialog.DialogUtils;
import com.selrinia.aprilIdiom.uiwidget.dialog.CommonAdLoadDialog;
import com.selrinia.aprilIdiom.uiwidget.dialog.jumpDialog.AdDialogHelperInterface;
import com.selrinia.aprilIdiom.uiwidget.dialog.jumpDialog.AdDialogInterface;
import com.selrinia.aprilIdiom.util.ActivityHolder;
import com.selrinia.aprilIdiom.util.PrefsUtil;
import com.selrinia.base.AppConstants;

import ad.matter.AdMatterParser;

import java.util.List;
import java.util.Map;
import java.util.Objects;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.json.JSONException;
import org.json.JSONObject;

public class RewardAdManager {

    private final String TAG = RewardAdManager.class.getSimpleName();

    private String showId;
    /**
     * Only onReward sets this; it is handed to onRewardVerify when the ad closes.
     */
    private boolean rewardGranted;
    /**
     * Comes from the constructor's autoShow flag. When true, an interstitial is shown after each
     * playback end.
     */
    private boolean autoShowNext;

    private final AdDialogRewardInfo rewardInfo;
    private final AppCompatActivity activity;

    private boolean isLoading;

    private String adCodeId;
    private String adsenseId;
    private String ecpm;
    private String networkFirmId; // 厂商ID
    private String adRequestId; // 广告请求ID

    private String revenue;
    private String adFormat;
    private int headerBidding;
    /**
     * The raw extra-info map from the played ad, passed unchanged in each report.
     */
    private Map extInfo;
    private long showTime; //广告显示时的时间
    private long clickTime; //广告的点击时间
    private int clickCount; //广告的点击次数
    private boolean hasPlayed; //是否有播放过广告

    //公共上报部分
    private String adReportId;
    /**
     * Passed with extraIds to AdIpCheckManager when play starts. The list that check returns is
     * stored in rewardExtraList.
     */
    private final List<String> placementIds;
    private final List<String> extraIds;
    /**
     * Null until the asynchronous check answers. Whatever it holds when the ad closes goes to
     * onRewardVerify.
     */
    private List<Map<String, Object>> rewardExtraList;

    private AdDialogHelperInterface dialogHelper;

    private ATRewardVideoAd rewardVideoAd;

    /**
     * 广告位ID
     */
    private String rewardAdCodeId;
    private String pendingReportId = "";
    /**
     * Replaced by each showRewardAd call and dismissed on the paths that start, end or fail a
     * show.
     */
    CommonAdLoadDialog loadDialog;

    public RewardAdManager(AppCompatActivity activity, AdDialogRewardInfo rewardInfo, int autoShowIndex, boolean autoShow,
                           List<String> placementIds, List<String> extraIds) {
        this.activity = activity;
        this.rewardInfo = rewardInfo;

        this.autoShowNext = autoShow;
        this.placementIds = placementIds;
        this.extraIds = extraIds;
    }

    /**
     * Does nothing before showRewardAd has created a dialog.
     */
    private void dismissLoadDialog() {
        if (loadDialog != null) {
            loadDialog.dismiss();

        }
    }

    private void reportStatus(String boxId, int status) {
        reportFullEvent(boxId, status, "", -1, null);
    }

    /**
     * Builds a report from the cached fields, with the show id as the transaction id. Reason and
     * error come from the caller.
     */
    private void reportFullEvent(String boxId, int status, String codeName, int reason, Object errorInfo) {
        AdReportConfig config = new AdReportConfig();
        config.adsenseId = adsenseId;
        config.adsenseName = AdNameEnum.getName(rewardInfo.adId);
        config.status = status;
        config.adCodeId = adCodeId;
        config.type = networkFirmId;
        config.boxId = boxId;
        config.transId = showId;

        config.adReportId = adReportId;
        config.reason = reason;
        config.error = errorInfo;
        config.revenue = revenue;
        config.ecpm = ecpm;
        config.adFormat = adFormat;
        config.adRequestId = adRequestId;
        config.headerBidding = headerBidding;
        config.adExtInfo = extInfo;

        AdReportLogger.reportAdConfig(config);

    }

    /**
     * The revenue and transId arguments replace the cached revenue and show id. No reason or error
     * is set.
     */
    private void reportRevenueEvent(String boxId, int status, String revenue, String transId) {
        AdReportConfig config = new AdReportConfig();
        config.adsenseId = adsenseId;
        config.adsenseName = AdNameEnum.getName(rewardInfo.adId);
        config.status = status;
        config.adCodeId = adCodeId;
        config.type = networkFirmId;
        config.boxId = boxId;
        config.transId = transId;

        config.adReportId = adReportId;
        config.revenue = revenue;
        config.ecpm = ecpm;
        config.adFormat = adFormat;
        config.adRequestId = adRequestId;
        config.headerBidding = headerBidding;
        config.adExtInfo = extInfo;

        AdReportLogger.reportAdConfig(config);

    }

    /**
     * Each call builds a new InterstitialAdHolder and shows it.
     */
    private void showNextAd() {
        new InterstitialAdHolder().show();
    }

    public void setDialogHelper(AdDialogHelperInterface dialogHelper) {
        this.dialogHelper = dialogHelper;
    }

    /**
     * ecpm is scaled by 100 into text, so 2.0 becomes "200.0". The request id is read from the
     * extra-info map. A null map or a non-String value throws, which is swallowed and leaves the
     * previous request id. A null info changes nothing.
     */
    public void fillAdInfo(ATAdInfo info) {

        if (info != null) {
            ecpm = String.valueOf(info.getEcpm() * 100);
            Logger.v("ecpmtest", info.getCurrency());
            Logger.v("ecpmtest", info.getEcpmPrecision());
            adCodeId = info.getNetworkPlacementId();
            adsenseId = info.getTopOnPlacementId();
            networkFirmId = String.valueOf(info.getNetworkFirmId());
            showId = info.getShowId();
            adFormat = info.getTopOnAdFormat();
            headerBidding = info.isHeaderBiddingAdsource();
            extInfo = info.getExtInfoMap();

            try {
                adRequestId = (String) info.getExtInfoMap().get("request_id");

            } catch (Exception e) {
            }
        }

    }

    public AdDialogInterface getDialogHelper() {
        return dialogHelper;
    }

    /**
     * Creates a new ATRewardVideoAd for the configured reward code id on each call and adds that
     * id to the auto load-and-show placements. showRewardAd checks readiness through this new
     * object right after.
     */
    public void initRewardAd() {
        rewardAdCodeId = AppConstants.getInstance().getAD_CODE_ID_REWARD();
        rewardVideoAd = new ATRewardVideoAd(ActivityHolder.activity, rewardAdCodeId);
        // 开启AutoLoadAndShow
        ATRewardVideoAutoAd.addPlacementId(rewardAdCodeId);
        isLoading = true;
    }

    private final ATRewardVideoAutoEventListener rewardListener = new ATRewardVideoAutoEventListener() {
        @Override
        public void onRewardedVideoAdPlayStart(ATAdInfo adInfo) {
            Logger.v(TAG, "onRewardedVideoAdPlayStart:\n" + adInfo.toString());
            isLoading = false;
            dismissLoadDialog();
            fillAdInfo(adInfo);
            // The report id comes from the "rid" entry of a JSON object passed in local extras as
            // user_custom_data. A missing key makes JSONObject.get throw, which is caught and
            // leaves the previous id.
            if (adInfo.getLocalExtra() != null && adInfo.getLocalExtra().get("user_custom_data") instanceof JSONObject) {
                JSONObject customData = (JSONObject) adInfo.getLocalExtra().get("user_custom_data");
                if (customData != null) {
                    try {
                        adReportId = customData.get("rid") == null ? "" : (String) customData.get("rid");
                        Logger.v(TAG, "onRewardedVideoAdPlayStart--------------" + adReportId);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }


            // Reported after fillAdInfo and the report id read, so status 8 carries both.
            reportStatus(null, 8);
            hasPlayed = true;
            // The callback runs later; until it does, rewardExtraList keeps its previous value.
            AdIpCheckManager.INSTANCE.checkAdHttp(placementIds, extraIds, new Function1<List<Map<String, Object>>, Unit>() {
                @Override
                public Unit invoke(List<Map<String, Object>> list) {
                    rewardExtraList = list;
                    return null;
                }
            });
            // Extra data from AdMatterParser comes back through onExtra. It is sent through
            // ReportHelper under the current report id, firm id and code id.
            AdMatterParser.fetchMatter(new ReportCallbackAdapter(this::onExtra), SplashActivity.auditInfo.adDetailReflect);
            Logger.v("extraTest", "onRewardedVideoAdPlayStartLocalExtra：-------------" + adInfo.getLocalExtra());
        }

        public Unit onExtra(Integer code, final JSONObject extraParams) {
            this.reportExtra(code, extraParams);
            return null;
        }

        private Unit reportExtra(Integer code, JSONObject extraParams) {

            ElementAdData adData = new ElementAdData(adReportId, null, networkFirmId, 103,
                    adCodeId, null, 1);
            adData.extra = extraParams;
            ReportHelper.reportAd(adData);
            return null;
        }

        @Override
        public void onRewardedVideoAdPlayEnd(ATAdInfo adInfo) {
            Logger.v(TAG, "onRewardedVideoAdPlayEnd:\n" + adInfo.toString());

            dismissLoadDialog();
            reportStatus(null, 4);
            isLoading = false;
            // Runs after status 4 is reported. The interstitial is requested whether or not a
            // reward was granted.
            if (autoShowNext) {
                showNextAd();
            }
        }

        @Override
        public void onRewardedVideoAdPlayFailed(AdError adError, ATAdInfo adInfo) {

            Logger.v(TAG, "onRewardedVideoAdPlayFailed:\n" + adInfo.toString() + adError.getFullErrorInfo());

            // Failure reports status 5 with the parsed error code as the reason. This handler
            // neither dismisses the load dialog nor notifies the dialog helper.
            reportFullEvent(null, 5, "", StringUtils.parseIntOrZero(adError.getCode()), adError);

        }

        @Override
        public void onRewardedVideoAdClosed(ATAdInfo adInfo) {
            // Falls back to the closing ad's info when play start never filled adCodeId.
            if (adInfo != null && TextUtils.isEmpty(adCodeId)) {
                adCodeId = adInfo.getNetworkPlacementId();
            }
            if (adInfo != null) {
                Logger.v(TAG, "onRewardedVideoAdClosed:\n" + adInfo.toString());
            }

            // The box id here is the device id from SdkInitializer, unlike the play start and
            // reward reports, which send null.
            reportStatus(SdkInitializer.getInstance().getShumeiDeviceId(), 10);
            isLoading = false;
            // The load dialog is dismissed here only after onRewardVerify returns normally. Play
            // start has usually dismissed it already.
            if (dialogHelper != null) {
                try {
                    Logger.v("saveTask", "onRewardedVideoAdClosed--------------" + adReportId);

                    dialogHelper.onRewardVerify(rewardGranted, adReportId, adCodeId, rewardExtraList);
                    dismissLoadDialog();

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onRewardedVideoAdPlayClicked(ATAdInfo adInfo) {
            Logger.v(TAG, "onRewardedVideoAdPlayClicked:\n" + adInfo.toString());
            reportStatus(SdkInitializer.getInstance().getShumeiDeviceId(), 7);
            clickCount++;
            clickTime = System.currentTimeMillis();

            // Same rule as in the native manager: once clicks reach the PrefsUtil threshold before
            // playback has started, showTime and the click time go to
            // RewardVideoManager.exitIfTooQuick.
            if (clickCount >= PrefsUtil.getClickCount() && !hasPlayed) {
                RewardVideoManager.exitIfTooQuick(showTime, clickTime);
            }
        }

        @Override
        public void onReward(ATAdInfo adInfo) {
            Logger.log(TAG, "onReward:\n" + adInfo.toString());
            // Set before the status 19 report. This flag is what onRewardVerify receives on close.
            rewardGranted = true;
            // Replaced with the rewarded ad's show id so the status 19 report and later reports
            // carry it.
            showId = adInfo.getShowId();
            reportStatus(null, 19);


        }

        @Override
        public void onAgainReward(ATAdInfo adInfo) {
            Logger.v(TAG, "onAgainReward:\n" + adInfo.toString());
        }

        @Override
        public void onDeeplinkCallback(ATAdInfo adInfo, boolean isSuccess) {
            Logger.v(TAG, "onDeeplinkCallback:\n" + adInfo.toString() + "| isSuccess:" + isSuccess);
        }

        @Override
        public void onDownloadConfirm(Context context, ATAdInfo adInfo, ATNetworkConfirmInfo networkConfirmInfo) {
            Logger.v(TAG, "onDownloadConfirm:\n" + adInfo.toString());
        }

        //AutoLoadAndShow
        @Override
        public void onRewardedVideoAdAgainPlayStart(ATAdInfo adInfo) {
            Logger.v(TAG, "onRewardedVideoAdAgainPlayStart:\n" + adInfo.toString());
        }

        @Override
        public void onRewardedVideoAdAgainPlayEnd(ATAdInfo adInfo) {
            Logger.v(TAG, "onRewardedVideoAdAgainPlayEnd:\n" + adInfo.toString());
        }

        @Override
        public void onRewardedVideoAdAgainPlayFailed(AdError adError, ATAdInfo adInfo) {
            Logger.v(TAG, "onRewardedVideoAdAgainPlayFailed:\n" + adInfo.toString() + "｜error：" + adError.getFullErrorInfo());
        }

        @Override
        public void onRewardedVideoAdAgainPlayClicked(ATAdInfo adInfo) {
            Logger.v(TAG, "onRewardedVideoAdAgainPlayClicked:\n" + adInfo.toString());
        }
    };

    /**
     * Throws NullPointerException before any UI work when rewardInfo is null. The dialog is shown
     * only if DialogUtils.canShow allows it.
     */
    public void showRewardAd() {
        Objects.requireNonNull(rewardInfo, "rewardInfo not is null");
        try {

            loadDialog = new CommonAdLoadDialog(activity, "rewardvideodianshang");
            if (DialogUtils.canShow(activity)) {
                loadDialog.show();
            }

            initRewardAd();

            // When no ad is ready the load dialog closes and the caller is told, as on a failure.
            if (rewardVideoAd.isAdReady()) {
                // showTime is taken just before show, so the quick-click check measures from this
                // point.
                showTime = System.currentTimeMillis();
                ATRewardVideoAutoAd.show(activity, rewardAdCodeId, rewardListener);
            } else {
                dismissLoadDialog();
                ToastUtils.show("广告暂时不在, 请稍后重试");
                if (getDialogHelper() != null) {
                    getDialogHelper().typeException();
                }
            }

        } catch (Exception e) {
            // Any exception from dialog setup, loader creation or show ends here. It takes the
            // same user-facing path as having no ready ad, plus a status 2 report.
            Logger.logException(e);
            dismissLoadDialog();
            ToastUtils.show("广告暂时不在, 请稍后重试");
            if (getDialogHelper() != null) {
                getDialogHelper().typeException();
            }
            // Status 2 goes out with transaction id 1001 and the cached revenue; the exception is
            // logged above.
            reportRevenueEvent(null, 2, revenue, "1001");
        }
    }

}
