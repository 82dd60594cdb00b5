/*
 * Loads one banner ad into a screen container chosen by ad slot and sends a record to the ad
 * report logger at each step of the banner's life. loadInto sets the slot id and an optional
 * container. createBanner then builds a view sized from the screen width, adds it to the container
 * and attaches a listener, and loadAd starts the request. The listener callbacks fill in ad
 * details through updateAdInfo and call report, so each record carries the latest eCPM, network
 * and format known to this instance. The click count, load time and shown flag feed the shared
 * quick-click check in RewardVideoManager.
 */
package app.ad;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.anythink.banner.api.ATBannerExListener;
import com.anythink.banner.api.ATBannerView;
import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATNetworkConfirmInfo;
import com.anythink.core.api.AdError;
import com.selrinia.apiutils.util.ErrorCodeUtil;
import com.selrinia.apiutils.util.Logger;
import com.selrinia.aprilIdiom.dto.AdReportConfig;
import com.selrinia.aprilIdiom.network.logReport.AdNameEnum;
import com.selrinia.aprilIdiom.network.logReport.AdReportLogger;
import com.selrinia.aprilIdiom.util.ActivityHolder;
import com.selrinia.aprilIdiom.util.AppContextUtils;
import com.selrinia.aprilIdiom.util.PrefsUtil;
import com.selrinia.aprilIdiom.util.ResIds;
import com.selrinia.aprilIdiom.util.StringUtils;
import com.selrinia.base.AppConstants;

import java.util.UUID;

public class BannerManager {
    private final String tag = BannerManager.class.getSimpleName();

    public boolean loading;

    private ViewGroup container;

    private String adReportId = "";

    /**
     * Creates the id on first use as a random UUID with its dashes removed, which gives 32 hex
     * characters. Every later report from this instance returns the same id, so all records of one
     * manager can be grouped.
     */
    private String getAdReportId() {
        if (StringUtils.isBlankText(adReportId))
            return adReportId = UUID.randomUUID().toString().replaceAll("-", "");
        else
            return adReportId;
    }

    private void reportStatus(int status) {
        report(status, "", -1, null);
    }

    /**
     * Builds a fresh record from the current field values on each call, so a report sent before
     * onBannerShow carries whatever ad details an earlier show left behind, or nulls. The argument
     * order is status, msg, reason, error, unlike InterstitialAdHolder.
     */
    private void report(int status, String msg, int reason, Object error) {
        StringUtils.isBlankText(msg);

        String placeName = AdNameEnum.getName(msg);
        AdReportConfig readyEntity = new AdReportConfig();
        readyEntity.adsenseId = adsenseId;
        readyEntity.adsenseName = AdNameEnum.getName(adsenseId);
        readyEntity.status = status;
        readyEntity.adCodeId = adCodeId;
        readyEntity.adCodeName = placeName;
        readyEntity.type = type;
        readyEntity.error = error;
        readyEntity.adReportId = getAdReportId();
        readyEntity.reason = reason;
        readyEntity.revenue = revenue;
        readyEntity.ecpm = ecpm;
        readyEntity.adFormat = adFormat;
        readyEntity.headerBidding = headerBidding;

        AdReportLogger.reportAdConfig(readyEntity);
    }

    private String adsenseId;//广告位id
    private String adCodeId;
    private String topOnPlacementId;//对应的topOn的广告id
    private String type;//对应的topOn的networkFirmId
    private String ecpm;//美分

    private String adFormat;
    private String revenue;
    private int headerBidding;

    public void close() {
        reportStatus(10);
        clearContainer();
    }

    /**
     * A null adInfo leaves every field unchanged. The eCPM is multiplied by 100 before it is
     * stored as text, so an eCPM of 1.5 is kept as 150.
     */
    public void updateAdInfo(ATAdInfo adInfo) {
        if (adInfo != null) {
            ecpm = String.valueOf(adInfo.getEcpm() * 100);
            adCodeId = adInfo.getNetworkPlacementId();
            topOnPlacementId = adInfo.getTopOnPlacementId();
            type = String.valueOf(adInfo.getNetworkFirmId());
            revenue = String.valueOf(adInfo.getPublisherRevenue());
            adFormat = adInfo.getTopOnAdFormat();
            headerBidding = adInfo.isHeaderBiddingAdsource();

        }
    }

    /**
     * Returns the cached container if one was passed to loadInto or found earlier. Otherwise it
     * looks one up in the held activity by comparing adsenseId with the top and bottom banner ids,
     * and any other id falls through to the 300 container. loadInto replaces the cache on each
     * call, so with no container given the lookup runs again for every load.
     */
    public ViewGroup getContainer() {
        if (container != null) return container;
        boolean isTop = AppConstants.getInstance().getAD_CODE_ID_BANNER_TOP().equals(adsenseId);
        boolean isBottom = AppConstants.getInstance().getAD_CODE_ID_BANNER_BOTTOM().equals(adsenseId);
        if (isTop) container = ActivityHolder.activity.findViewById(ResIds.getTopBannerContainerId());
        else
            if (isBottom) container = ActivityHolder.activity.findViewById(ResIds.getBottomBannerContainerId());
            else container = ActivityHolder.activity.findViewById(ResIds.getBottom300BannerContainerId());

        return container;
    }

    private ATBannerView bannerView;

    /**
     * Needs adsenseId set first, because the height check calls equals on it; loadInto sets it
     * before calling here. A new view is added on every call, so earlier banners stay in the
     * container until clearContainer or onBannerClose removes them.
     */
    public void createBanner(String placementId) {
        bannerView = new ATBannerView(ActivityHolder.activity);
        bannerView.setPlacementId(placementId);
        int screenWidth = AppContextUtils.getResources().getDisplayMetrics().widthPixels;
        int height;
        // Top and bottom slots get a 6.4:1 strip and other slots a 3.2:1 box, truncated to whole
        // pixels. On a 1080 px wide screen that gives 168 px (from 168.75) or 337 px (from 337.5).
        if (adsenseId.equals(AppConstants.getInstance().getAD_CODE_ID_BANNER_BOTTOM()) || adsenseId.equals(AppConstants.getInstance().getAD_CODE_ID_BANNER_TOP())) {
            height = (int) (screenWidth / 6.4f);
        } else
            height = (int) (screenWidth / 3.2f);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(screenWidth, height);
        bannerView.setLayoutParams(layoutParams);
        getContainer().addView(bannerView);
        bannerView.setBannerAdListener(new ATBannerExListener() {
            @Override
            public void onDeeplinkCallback(boolean isRefresh, ATAdInfo atAdInfo, boolean isSuccess) {
                Logger.v(tag, "onDeeplinkCallback:" + atAdInfo.toString() + "--status:" + isSuccess);
            }

            @Override
            public void onDownloadConfirm(Context context, ATAdInfo atAdInfo, ATNetworkConfirmInfo atNetworkConfirmInfo) {
                Logger.v(tag, "onDeeplinkCallback:" + atAdInfo.toString() + "--status:" + atNetworkConfirmInfo.toString());
            }

            @Override
            public void onBannerAutoRefreshed(ATAdInfo atAdInfo) {
                Logger.v(tag, "onBannerAutoRefreshed:" + atAdInfo.toString());
            }

            @Override
            public void onBannerAutoRefreshFail(AdError adError) {
                Logger.v(tag, "onBannerAutoRefreshFail: " + adError.getFullErrorInfo());
            }

            @Override
            public void onBannerLoaded() {
                Logger.w(tag,"onBannerLoaded");
                reportStatus(1);
                reportStatus(3);
                // clearContainer may have hidden the container, so it is shown again once an ad
                // loads. loadTime starts the clock that the click check measures against.
                getContainer().setVisibility(View.VISIBLE);
                loadTime = System.currentTimeMillis();
            }

            @Override
            public void onBannerFailed(AdError adError) {
                loading = false;
                Logger.w(tag, "onBannerFailed: " + adError.getFullErrorInfo());
                report(5, "", ErrorCodeUtil.getReason(adError.getCode()), adError);
            }

            @Override
            public void onBannerClicked(ATAdInfo atAdInfo) {
                Logger.w(tag, "onBannerClicked:" + atAdInfo.toString());
                reportStatus(7);
                // The click count and shown flag are never reset, so they span every load of this
                // instance.
                clickCount++;
                clickTime = System.currentTimeMillis();
                // The check runs only once the click count reaches the stored limit while no show
                // callback has arrived yet. If onBannerLoaded never ran, loadTime is still 0, and
                // the gap is far too large to trigger an exit.
                if (clickCount >= PrefsUtil.getClickCount() && !shown) {
                    RewardVideoManager.exitIfTooQuick(loadTime, clickTime);
                }
            }

            @Override
            public void onBannerShow(ATAdInfo atAdInfo) {
                Logger.v(tag, "onBannerShow:" + atAdInfo.toString());
                // Ad details arrive only with the show callback, so they are captured before the
                // status report that carries them.
                updateAdInfo(atAdInfo);
                reportStatus(8);
               shown = true;
            }

            @Override
            public void onBannerClose(ATAdInfo atAdInfo) {
                Logger.v(tag, "onBannerClose:" + atAdInfo.toString());
                // Removes the view from whatever parent holds it, which may not be the current
                // container if loadInto was later called with another one.
                if (bannerView != null && bannerView.getParent() != null) {
                    ViewGroup parent = (ViewGroup) bannerView.getParent();
                    parent.removeView(bannerView);
                }
                reportStatus(10);
            }

        });
    }
    private boolean shown;
    private int clickCount;
    private long loadTime;
    private long clickTime;

    /**
     * Passes no container, so getContainer picks one from the slot id.
     */
    public void load(String placementId) {
        loadInto(placementId, null);
    }

    /**
     * placementId serves both as the slot id used for reports and container choice and as the SDK
     * placement to load.
     */
    public void loadInto(String placementId, ViewGroup container) {
        this.container = container;
        adsenseId = placementId;
        createBanner(placementId);
        bannerView.loadAd();
    }

    /**
     * Removes every child view, not just this banner, and hides the container; onBannerLoaded
     * makes it visible again.
     */
    public void clearContainer() {
        getContainer().removeAllViews();
        getContainer().setVisibility(View.GONE);
    }
}
