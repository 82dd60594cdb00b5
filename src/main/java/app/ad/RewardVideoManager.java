/*
 * Sets up the ad SDK, starts automatic loading of interstitial and rewarded video ads, and
 * attaches a request id (rid) and device details to rewarded video requests. loadRewardVideo
 * stores a fresh rid in the placement's local extra before auto-loading starts and again after
 * each load, so the next ad gets a new one. getCacheInfo reads that rid back from the first cached
 * ad. Load results go to the ad report logger, and exitIfTooQuick is the click-speed check that
 * the banner and interstitial listeners call.
 */
package app.ad;

import android.content.Context;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATSDK;
import com.anythink.core.api.AdError;
import com.anythink.core.api.DeviceInfoCallback;
import com.anythink.rewardvideo.api.ATRewardVideoAutoAd;
import com.anythink.rewardvideo.api.ATRewardVideoAutoLoadListener;
import com.selrinia.apiutils.util.ErrorCodeUtil;
import com.selrinia.apiutils.util.Logger;
import com.selrinia.aprilIdiom.application.MyApplication;
import com.selrinia.aprilIdiom.dto.ATAdCacheInfoModel;
import com.selrinia.aprilIdiom.dto.AdReportConfig;
import com.selrinia.aprilIdiom.network.logReport.AdReportLogger;
import com.selrinia.aprilIdiom.util.ActivityHolder;
import com.selrinia.aprilIdiom.util.DeviceIdUtils;
import com.selrinia.aprilIdiom.util.PrefsUtil;
import com.selrinia.aprilIdiom.util.UserInfoUtil;
import com.selrinia.aprilIdiom.util.device.DeviceHeaderKeys;
import com.selrinia.aprilIdiom.util.device.DeviceIdUtil;
import com.selrinia.aprilIdiom.util.device.DeviceInfoProvider;
import com.selrinia.aprilIdiom.util.device.NewOaidHelper;
import com.selrinia.base.AppConstants;
import com.selrinia.base.BaseApplication;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import channel.ChannelConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class RewardVideoManager {
    private static RewardVideoManager instance;

    public RewardVideoManager() {
    }

    /**
     * Reads user_custom_data.rid from the ad's local extra, which is the map built by
     * setPlacementExtra. Returns an empty string when the extra or the custom data is absent. A
     * missing rid key makes JSONObject.get throw, and a non-string rid fails the cast; both are
     * caught and logged, and they also give an empty string.
     */
    private String extractRid(ATAdInfo adInfo) {
        String rid = "";
        try {
            if (adInfo.getLocalExtra() != null && adInfo.getLocalExtra().get("user_custom_data") instanceof JSONObject) {
                JSONObject customData = (JSONObject) adInfo.getLocalExtra().get("user_custom_data");
                if (!(customData == null || customData.get("rid") == null)) {
                    rid = (String) customData.get("rid");
                }
            }
        } catch (Throwable throwable) {
            Logger.logThrowable(throwable);
        }
        return rid;
    }

    /**
     * The whole check-and-create runs under the class lock, so concurrent first calls all receive
     * one instance.
     */
    public static RewardVideoManager getInstance() {
        RewardVideoManager rewardVideoManager;
        synchronized (RewardVideoManager.class) {
            if (instance == null) {
                synchronized (RewardVideoManager.class) {
                    if (instance == null) {
                        instance = new RewardVideoManager();
                    }
                }
            }
            rewardVideoManager = instance;
        }
        return rewardVideoManager;
    }

    // Ends the app when the time gap in seconds is below the configured threshold
    public static void exitIfTooQuick(long loadTime, long clickTime) {
        // The gap is from load to click, in whole seconds truncated toward zero, so 2,999 ms
        // counts as 2. The held activity is finished before System.exit ends the process.
        if ((clickTime - loadTime) / 1000 < PrefsUtil.getClickTime()) {
            ActivityHolder.activity.finish();
            System.exit(0);
        }
    }

    /**
     * Rewarded video records carry only the placement, status, format and error, with no report id
     * or revenue. The reason is set only when an error is given and otherwise keeps the record's
     * default.
     */
    private void reportStatus(int status, String adCodeId, AdError adError) {
        AdReportConfig adReportConfig = new AdReportConfig();
        adReportConfig.adCodeId = adCodeId;
        adReportConfig.status = status;
        if (adError != null) {
            adReportConfig.reason = ErrorCodeUtil.getReason(adError.getCode());
        }
        adReportConfig.error = adError;
        adReportConfig.adFormat = "RewardedVideo";
        AdReportLogger.reportAdConfig(adReportConfig);
    }

    /**
     * Starts interstitial auto-loading through the shared InterstitialManager first, then rewarded
     * video auto-loading.
     */
    public void initAds(Context context) {
        InterstitialManager.getInstance().load();
        loadRewardVideo(context);
    }

    public ATAdCacheInfoModel getCacheInfo() {
        ATAdCacheInfoModel cacheInfo = new ATAdCacheInfoModel();
        // Only the first valid cached ad is read; with no cache the returned model keeps its
        // default values.
        List<ATAdInfo> validCaches = ATRewardVideoAutoAd.checkValidAdCaches(AppConstants.getInstance().getAD_CODE_ID_REWARD());
        if (validCaches != null && validCaches.size() > 0) {
            ATAdInfo adInfo = validCaches.get(0);
            Logger.v("cacheTest", adInfo.toString());
            cacheInfo.setAdCodeId(adInfo.getNetworkPlacementId());
            cacheInfo.setRid(extractRid(adInfo));
        }
        return cacheInfo;
    }

    public void loadRewardVideo(Context context) {
        try {
            // The first rid is set before init so that the very first auto-loaded ad already
            // carries one. A JSON failure here is only printed, and loading still starts.
            String rid = UUID.randomUUID().toString().replaceAll("-", "");
            Logger.v("ridtest", "MainActivityCreatNewRid：------------" + rid);
            setPlacementExtra(AppConstants.getInstance().getAD_CODE_ID_REWARD(), rid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ATRewardVideoAutoAd.init(context, new String[]{AppConstants.getInstance().getAD_CODE_ID_REWARD()}, new ATRewardVideoAutoLoadListener() {

            @Override
            public void onRewardVideoAutoLoaded(String placementId) {
                RewardVideoManager.this.reportStatus(1, placementId, null);
                RewardVideoManager.this.reportStatus(3, placementId, null);
                try {
                    // After each load a new rid replaces the old one for the next request. Here a
                    // JSON failure is rethrown unchecked out of the SDK callback.
                    String rid = UUID.randomUUID().toString().replaceAll("-", "");
                    Logger.v("ridtest", "onRewardVideoAutoLoaded：------------" + rid);
                    RewardVideoManager.this.setPlacementExtra(AppConstants.getInstance().getAD_CODE_ID_REWARD(), rid);
                } catch (JSONException e) {
                    e.printStackTrace();
                    throw new RuntimeException(e);
                }
                Logger.v("extraTest", "MainActivityOnRewardVideoAutoLoaded：-------------");
                Logger.v("1", "PlacementId:" + placementId + ": onRewardVideoAutoLoaded");
            }

            @Override
            public void onRewardVideoAutoLoadFail(String placementId, AdError adError) {
                RewardVideoManager.this.reportStatus(2, placementId, adError);
            }
        });
    }

    /**
     * Builds two nested JSON objects. header holds channel, app and device fields plus a request
     * id, and customData wraps it with the rid, the user id and the placement. The user id and
     * customData are set as the placement's local extra under keys, and extractRid reads the
     * user_custom_data key back.
     */
    public void setPlacementExtra(String placementId, String rid) throws JSONException {
        Logger.v("extraTest", "MainActivityInitPlacementIdLocalExtra：-------------" + rid);
        JSONObject header = new JSONObject();
        JSONObject customData = new JSONObject();
        header.put("channelNo", ChannelConfig.channelNo);
        header.put("appChannel", DeviceIdUtils.getChannel(MyApplication.getApp().getApplicationContext()));
        header.put("appId", AppConstants.getInstance().getAPP_ID());
        header.put(DeviceHeaderKeys.DEVICE_ID, DeviceIdUtil.getDeviceId());
        // requestId is newly generated on every call and is separate from rid.
        String requestId = UUID.randomUUID().toString().replaceAll("-", "");
        header.put(DeviceHeaderKeys.REQUEST_ID, requestId);
        header.put(DeviceHeaderKeys.ANDROID_ID, DeviceInfoProvider.getInstance().getAndroidId(BaseApplication.getInstance().getApplicationContext()));
        header.put(DeviceHeaderKeys.IMEI, DeviceInfoProvider.getInstance().getImei(BaseApplication.getInstance().getApplicationContext()));
        header.put(DeviceHeaderKeys.MAC, DeviceInfoProvider.getInstance().getMacAddress(BaseApplication.getInstance().getApplicationContext()));
        header.put(DeviceHeaderKeys.BRAND, DeviceInfoProvider.getInstance().getBrand());
        header.put(DeviceHeaderKeys.MODEL, DeviceInfoProvider.getInstance().getModel());
        header.put(DeviceHeaderKeys.OS_VERSION, DeviceInfoProvider.getInstance().getOsVersion());
        header.put(DeviceHeaderKeys.MANUFACTURER, DeviceInfoProvider.getInstance().getManufacturer());
        header.put("oaid", NewOaidHelper.getOaid());
        header.put("appVersion", "1.2.5");
        header.put("appVersionCode", 24111900);
        header.put(DeviceHeaderKeys.NETWORK_TYPE, DeviceInfoProvider.getInstance().getNetworkType(BaseApplication.getInstance()));
        header.put("sw", String.valueOf(DeviceInfoProvider.getInstance().getScreenWidth(BaseApplication.getInstance().getApplicationContext())));
        header.put("sh", String.valueOf(DeviceInfoProvider.getInstance().getScreenHeight(BaseApplication.getInstance().getApplicationContext())));
        customData.put("header", header);
        customData.put("rid", rid);
        customData.put("uid", UserInfoUtil.getUserId());
        customData.put("adid", AppConstants.getInstance().getAD_CODE_ID_REWARD());
        customData.put("taskId", 23);
        customData.put("axAppId", 3);
        Map<String, Object> localExtra = new HashMap<>();
        localExtra.put("user_id", UserInfoUtil.getUserId());
        localExtra.put("user_custom_data", customData);
        ATRewardVideoAutoAd.setLocalExtra(placementId, localExtra);
    }

    /**
     * Logs the SDK version, registers a test-mode device info callback that ignores its result,
     * and then initialises the SDK with the app id and key.
     */
    public void initSdk() {
        Logger.w("AdManager", "topon version:" + ATSDK.getSDKVersionName());
        ATSDK.testModeDeviceInfo(MyApplication.getApp().getApplicationContext(), new DeviceInfoCallback() {

            @Override
            public void deviceInfo(String info) {
            }
        });
        ATSDK.init(MyApplication.getApp().getApplicationContext(), AppConstants.getInstance().getAD_APP_ID(), AppConstants.getInstance().getAD_APP_KEY());
    }
}
