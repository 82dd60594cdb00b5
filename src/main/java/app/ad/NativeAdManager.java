/*
 * Loads one native ad for a placement through the ATNative loader, renders it into a container the
 * caller supplies, and sends an AdReportConfig to AdReportLogger at each stage of the ad's life.
 * loadAd builds the loader once and starts a request. The loader's success callback fires the
 * optional LoadCallback, which in loadAndShow calls showAd and can chain a fresh load for the next
 * display. showAd takes the ready ad, and renderNativeAd attaches the view and the impression,
 * click, dislike and download listeners. Network details copied at impression feed every later
 * report, and destroyAd tears the ad and container down.
 */
package app.ad;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.anythink.china.api.ATAppDownloadListener;
import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.nativead.api.ATNative;
import com.anythink.nativead.api.ATNativeAdView;
import com.anythink.nativead.api.ATNativeDislikeListener;
import com.anythink.nativead.api.ATNativeEventExListener;
import com.anythink.nativead.api.ATNativeNetworkListener;
import com.anythink.nativead.api.ATNativePrepareExInfo;
import com.anythink.nativead.api.ATNativeView;
import com.anythink.nativead.api.NativeAd;
import com.selrinia.apiutils.util.Logger;
import com.selrinia.aprilIdiom.dto.AdReportConfig;
import com.selrinia.aprilIdiom.module.main.MainActivity;
import com.selrinia.aprilIdiom.network.logReport.AdNameEnum;
import com.selrinia.aprilIdiom.network.logReport.AdReportLogger;
import com.selrinia.aprilIdiom.util.PrefsUtil;
import com.selrinia.aprilIdiom.util.StringUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class NativeAdManager {

    private final String TAG = NativeAdManager.class.getSimpleName();

    private ATNative atNative;
    private NativeAd nativeAd;
    private ViewGroup container;
    /**
     * destroyAd clears this and loadAndShow sets it again. A load that finishes while it is false
     * does not show the ad, though a requested reload still runs.
     */
    private boolean shouldShow;
    /**
     * The click count, click time and impression flag carry over across every ad this manager
     * shows, since nothing in this class resets them.
     */
    private int clickCount;
    private long clickTime;
    private boolean hasImpressed;
    /**
     * Set in loadAndShow right after showAd, so it stays 0 for ads shown by a direct showAd call.
     */
    private long showStartTime;

    private String adPlacementId;
    private LoadCallback loadCallback;

    /**
     * fillAdInfo copies these from the impressed ad. Until the first impression they are null, and
     * headerBidding is 0, in every report.
     */
    private String ecpm;
    private String networkPlacementId; // 广告位ID
    private String networkFirmId;// 厂商ID
    private String revenue;
    private String adFormat;
    private int headerBidding;

    /**
     * These are public, but loadAd overwrites both from each LoadParams before it requests.
     * loadAndShow reads them back to build the reload params.
     */
    public int width;
    public int height;

    //公共上报部分
    private String adReportId = "";

    public NativeAdManager() {
        shouldShow = true;
    }

    /**
     * Builds the id lazily from a random UUID with its hyphens stripped, which gives 32 hex
     * characters. It then reuses that id, so every report from this manager carries the same one.
     */
    private String getOrCreateAdReportId() {
        if (StringUtils.isBlankText(adReportId)) {
            adReportId = UUID.randomUUID().toString().replaceAll("-", "");
        }
        return adReportId;
    }

    /**
     * The loader is created only once and is bound to the placement id current at that moment.
     * Later loadAd calls with another placementId change the id sent in reports but still request
     * through the first loader.
     */
    private void createNativeLoader() {

        if (atNative == null) {
            atNative = new ATNative(MainActivity.getInstance(), adPlacementId, new ATNativeNetworkListener() {
                @Override
                public void onNativeAdLoaded() {
                    Logger.v(TAG, "onNativeAdLoaded");
                    reportStatus(3);

                    // Success goes to whatever callback is set at that moment. Because reloadAd
                    // clears the callback first, a chained reload loads without showing.
                    if (loadCallback != null) {
                        loadCallback.success();
                    }
                }

                @Override
                public void onNativeAdLoadFail(AdError adError) {
                    Logger.v(TAG, "onNativeAdLoadFail, " + adError.getFullErrorInfo());
                    // Failure passes the SDK error code, parsed to an int, as the reason and the
                    // AdError itself as the error. No LoadCallback is called, so loadAndShow
                    // neither shows nor reloads after a failed load.
                    reportAdEvent(5, "", StringUtils.parseIntOrZero(adError.getCode()), adError);
                }
            });
        }
    }

    private void reportStatus(int status) {
        reportAdEvent(status, "", -1, null);
    }

    /**
     * Each report takes the manager's cached network fields and the shared report id. Only status
     * and reason vary per event, and reportStatus always passes -1 as the reason.
     */
    private void reportAdEvent(int status, String codeId, int reason, Object errorInfo) {
        String codeName = AdNameEnum.getName(codeId);
        AdReportConfig config = new AdReportConfig();
        config.adsenseId = adPlacementId;
        config.adsenseName = AdNameEnum.getName(adPlacementId);
        config.status = status;
        config.adCodeId = networkPlacementId;
        config.adCodeName = codeName;
        config.type = networkFirmId;
        config.adReportId = getOrCreateAdReportId();
        config.reason = reason;

        config.revenue = revenue;
        config.ecpm = ecpm;
        config.error = errorInfo;
        config.adFormat = adFormat;
        config.headerBidding = headerBidding;
        AdReportLogger.reportAdConfig(config);

    }


    /**
     * Adds a fresh ATNativeView to the container, makes the container visible and wires the
     * listeners. Express ads are then rendered into the view before prepare binds the ad. Returns
     * false only when building the prepare info or rendering throws, and the caller then hides the
     * container. The container parameter shadows the field, so the close button hides this
     * container without touching the field.
     */
    public boolean renderNativeAd(final ViewGroup container, final NativeAd nativeAd) {
        ATNativeView atNativeView = new ATNativeView(MainActivity.getInstance());
        // Full width, height follows the content.
        container.addView(atNativeView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        container.setVisibility(View.VISIBLE);
        this.nativeAd = nativeAd;
        //自定义广告点击不喜欢
        this.nativeAd.setDislikeCallbackListener(new ATNativeDislikeListener() {
            @Override
            public void onAdCloseButtonClick(ATNativeAdView atNativeAdView, ATAdInfo atAdInfo) {
                if (container != null) {
                    container.setVisibility(View.GONE);
                }
            }
        });


        nativeAd.setNativeEventListener(new ATNativeEventExListener() {
            @Override
            public void onAdImpressed(ATNativeAdView atNativeAdView, ATAdInfo adInfo) {
                // The network fields are filled before reporting, so status 8 and every later
                // report carry them.
                fillAdInfo(adInfo);
                reportStatus(8);

                Logger.v(TAG, "native ad onAdImpressed:\n" + adInfo.toString());
                hasImpressed = true;
            }

            @Override
            public void onAdClicked(ATNativeAdView atNativeAdView, ATAdInfo adInfo) {
                Logger.v(TAG, "native ad onAdClicked:\n" + adInfo.toString());

                reportStatus(7);

                clickCount++;
                clickTime = System.currentTimeMillis();

                // Once the click count reaches the threshold stored in PrefsUtil and no impression
                // has been seen, the show start time and this click time go to
                // RewardVideoManager.exitIfTooQuick. Example: with a threshold of 2, the second
                // click before any impression makes the call.
                if (clickCount >= PrefsUtil.getClickCount() && !hasImpressed) {
                    RewardVideoManager.exitIfTooQuick(showStartTime, clickTime);
                }
            }

            @Override
            public void onAdVideoStart(ATNativeAdView atNativeAdView) {
                Logger.v(TAG, "native ad onAdVideoStart");
            }

            @Override
            public void onAdVideoEnd(ATNativeAdView atNativeAdView) {
                Logger.v(TAG, "native ad onAdVideoEnd");
            }

            @Override
            public void onAdVideoProgress(ATNativeAdView atNativeAdView, int progress) {
                Logger.v(TAG, "native ad onAdVideoProgress:" + progress);
            }

            @Override
            public void onDeeplinkCallback(ATNativeAdView atNativeAdView, ATAdInfo atAdInfo, boolean success) {
                Logger.v(TAG, "onDeeplinkCallback:" + atAdInfo.toString() + "--status:" + success);
            }
        });
        //自定义广告点击不喜欢
        this.nativeAd.setDislikeCallbackListener(new ATNativeDislikeListener() {
            @Override
            public void onAdCloseButtonClick(ATNativeAdView atNativeAdView, ATAdInfo atAdInfo) {
                Logger.v(TAG, "native ad onAdCloseButtonClick");
                if (container != null) {
                    container.setVisibility(View.GONE);
                }
            }
        });
        this.nativeAd.setAdDownloadListener(new ATAppDownloadListener() {
            @Override
            public void onDownloadStart(ATAdInfo atAdInfo, long totalBytes, long currBytes, String fileName, String appName) {
                Logger.v(TAG, "ATAdInfo:" + atAdInfo.toString() + "\nonDownloadStart: "
                        + "totalBytes: " + totalBytes + "\ncurrBytes:" + currBytes + "\nfileName:" + fileName + "\nappName:" + appName);
            }

            @Override
            public void onDownloadUpdate(ATAdInfo atAdInfo, long totalBytes, long currBytes, String fileName, String appName) {
                Logger.v(TAG, "ATAdInfo:" + atAdInfo.toString() + "\nonDownloadUpdate: "
                        + "totalBytes: " + totalBytes + "\ncurrBytes:" + currBytes + "\nfileName:" + fileName + "\nappName:" + appName);
            }

            @Override
            public void onDownloadPause(ATAdInfo atAdInfo, long totalBytes, long currBytes, String fileName, String appName) {
                Logger.v(TAG, "ATAdInfo:" + atAdInfo.toString() + "\nonDownloadPause: "
                        + "totalBytes: " + totalBytes + "\ncurrBytes:" + currBytes + "\nfileName:" + fileName + "\nappName:" + appName);
            }

            @Override
            public void onDownloadFinish(ATAdInfo atAdInfo, long totalBytes, String fileName, String appName) {
                Logger.v(TAG, "ATAdInfo:" + atAdInfo.toString() + "\nonDownloadFinish: "
                        + "totalBytes: " + totalBytes + "\nfileName:" + fileName + "\nappName:" + appName);
            }

            @Override
            public void onDownloadFail(ATAdInfo atAdInfo, long totalBytes, long currBytes, String fileName, String appName) {
                Logger.v(TAG, "ATAdInfo:" + atAdInfo.toString() + "\nonDownloadFail: "
                        + "totalBytes: " + totalBytes + "\ncurrBytes:" + currBytes + "\nfileName:" + fileName + "\nappName:" + appName);
            }

            @Override
            public void onInstalled(ATAdInfo atAdInfo, String fileName, String appName) {
                Logger.v(TAG, "ATAdInfo:" + atAdInfo.toString() + "\nonInstalled:" + "\nfileName:" + fileName + "\nappName:" + appName);
            }
        });

        // Clears the view before rendering so that only this ad's content is in it.
        atNativeView.removeAllViews();
        ATNativePrepareExInfo prepareInfo;
        try {
            prepareInfo = new ATNativePrepareExInfo();
            // Only express ads are rendered into the view here; prepare alone binds the others.
            if (this.nativeAd.isNativeExpress()) {
                this.nativeAd.renderAdContainer(atNativeView, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        this.nativeAd.prepare(atNativeView, prepareInfo);
        atNativeView.setVisibility(View.VISIBLE);

        return true;
    }

    /**
     * Sets shouldShow false first so that a load still in flight will not show. Status 10 is
     * reported only when an ad was rendered. Exceptions during teardown are printed and swallowed.
     */
    public void destroyAd() {
        try {
            shouldShow = false;

            if (nativeAd != null) {
                reportStatus(10);
                nativeAd.destory();
                nativeAd = null;
            }
            if (container != null) {
                container.removeAllViews();
                container.setVisibility(View.GONE);
                container = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * ecpm is scaled by 100 and kept as text, so an ecpm of 1.5 becomes "150.0". A null info
     * leaves every field as it was.
     */
    public void fillAdInfo(ATAdInfo info) {

        if (info != null) {
            ecpm = String.valueOf(info.getEcpm() * 100);
            networkPlacementId = info.getNetworkPlacementId();
            networkFirmId = String.valueOf(info.getNetworkFirmId());
            revenue = String.valueOf(info.getPublisherRevenue());
            adFormat = info.getTopOnAdFormat();
            headerBidding = info.isHeaderBiddingAdsource();
        }

    }

    /**
     * Size and placement are stored before the status checks, so they change even when the call
     * returns early. While a request is in flight, the call only logs and returns, and the
     * callback fires when that request succeeds. With an ad already ready, the callback fires at
     * once and no new request is made.
     */
    public void loadAd(LoadParams params) {
        this.width = params.width;
        this.height = params.height;
        adPlacementId = params.placementId;
        if (atNative != null && atNative.checkAdStatus().isLoading()) {
            Logger.v(TAG, "native isLoading");
            return;
        }
        if (atNative != null && atNative.checkAdStatus().isReady()) {
            Logger.v(TAG, "native isReady");
            if (loadCallback != null) {
                loadCallback.success();
            }
            return;
        }
        createNativeLoader();
        Logger.v(TAG, "startAdLoaded");

        // Local extras carry the requested width and height with the request. Status 1 is reported
        // after the request is made.
        Map<String, Object> localExtra = new HashMap<>();
        localExtra.put("key_width", width);
        localExtra.put("key_height", height);
        localExtra.put("gdtad_height", -2);
        atNative.setLocalExtra(localExtra);
        atNative.makeAdRequest();
        reportStatus(1);

    }

    /**
     * Clears the callback first, so the reload only fetches an ad to keep ready; it neither shows
     * it nor chains another reload.
     */
    public void reloadAd(LoadParams params) {
        setLoadCallback(null);
        loadAd(params);

    }

    public void setLoadCallback(LoadCallback loadCallback) {
        this.loadCallback = loadCallback;
    }

    /**
     * Stores the container for destroyAd. When there is no loader or no ready ad, it hides the
     * container and reports status 9. When the loader hands back no ad, null is returned and the
     * container is left as it was.
     */
    public NativeAd showAd(ViewGroup container) {
        this.container = container;
        if (atNative == null) {
            Logger.v(TAG, "show error");
            container.setVisibility(View.GONE);
            reportStatus(9);
            return null;
        }
        if (!atNative.checkAdStatus().isReady()) {
            Logger.v(TAG, "show error");
            container.setVisibility(View.GONE);
            reportStatus(9);
            return null;
        }
        NativeAd nativeAd = atNative.getNativeAd();
        if (nativeAd != null) {
            boolean isSuccess = renderNativeAd(container, nativeAd);
            if (!isSuccess) {
                this.container.setVisibility(View.GONE);
                return null;
            }
        }
        return nativeAd;
    }

    /**
     * A null container returns before any callback is set or any load is started. On success the
     * ad is shown only while shouldShow holds. With reload true, the same size and placement are
     * requested again for the next show.
     */
    public void loadAndShow(LoadParams params, ViewGroup container, boolean reload) {
        shouldShow = true;

        if (container == null) {
            return;
        }

        setLoadCallback(new LoadCallback() {
            @Override
            public void success() {
                if (shouldShow) {
                    showAd(container);
                    showStartTime = System.currentTimeMillis();
                }
                if (reload) {
                    reloadAd(new LoadParams(width, height, adPlacementId));
                }
            }
        });
        loadAd(params);

    }

    /**
     * Called only on a successful or already-ready load; failures reach no callback.
     */
    public interface LoadCallback {
        void success();
    }

    /**
     * The fields are package-private and loadAd reads them directly.
     */
    public static class LoadParams {
        String placementId;
        int width;
        int height;

        public LoadParams(int width, int height, String placementId) {
            this.width = width;
            this.height = height;
            this.placementId = placementId;
        }
    }

}
