/*
 * Runs the reward-video flow: a server check decides whether an ad may show, then a
 * RewardAdManager plays it and, once the reward is verified, submits the reward claim. Callers
 * enter through showRewardAdSafely, which goes through showRewardAd to requestRewardAd, whose
 * success callback calls showRewardDialog. The single shared instance keeps the last ad group id
 * sent to RewardAdHelper and the after-reward dialog, which showAfterRewardDialog creates once and
 * reuses until its exit callback clears it. Each check also writes the showAnotherAd preference
 * that gates native and banner ads in JsBridgeHandler.
 */
package app.ad.banner;

import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.ad.InterstitialAdHolder;
import app.ad.RewardAdManager;
import app.ad.RewardVideoManager;

import com.selrinia.apiutils.util.Logger;
import com.selrinia.aprilIdiom.application.SdkInitializer;
import com.selrinia.aprilIdiom.dto.ATAdCacheInfoModel;
import com.selrinia.aprilIdiom.dto.AdDialogRewardInfo;
import com.selrinia.aprilIdiom.dto.BaseDTO;
import com.selrinia.aprilIdiom.dto.JudgeRewardAdShowDTO;
import com.selrinia.aprilIdiom.dto.TaskRewardReqModel;
import com.selrinia.aprilIdiom.ipcheck.AdIpCheckManager;
import com.selrinia.aprilIdiom.jsbridge.JsBridge;
import com.selrinia.aprilIdiom.module.main.MainActivity;
import com.selrinia.aprilIdiom.net.ApiCallback;
import com.selrinia.aprilIdiom.network.logReport.AdReportLogger;
import com.selrinia.aprilIdiom.newapi.IdiomCommonApi;
import com.selrinia.aprilIdiom.reward.TaskRewardManager;
import com.selrinia.aprilIdiom.uiwidget.dialog.AfterRewardAgainDialog;
import com.selrinia.aprilIdiom.uiwidget.dialog.jumpDialog.AdDialogHelperInterface;
import com.selrinia.aprilIdiom.util.ActivityHolder;
import com.selrinia.aprilIdiom.util.PrefsUtil;
import com.selrinia.aprilIdiom.util.UserInfoUtil;
import com.selrinia.base.AppConstants;
import com.selrinia.base.DebugConfig;

import ads.RewardAdHelper;

import java.util.List;
import java.util.Map;

public class RewardVideoAdManager {

    private static RewardVideoAdManager instance;



    private final int moreId = 1;
    private AfterRewardAgainDialog againRewardDialog;
    /**
     * -1 means no group set yet; only a nonnegative id that differs from this one is pushed to
     * RewardAdHelper.
     */
    private int lastGroupId = -1;

    /**
     * The cached ad info must already exist.
     */
    private void showRewardAd(String groupKey, String eventName, int taskId, int carryId) {
        // If getCacheInfo returns null, requestRewardAd throws a NullPointerException on getRid,
        // which showRewardAdSafely catches and logs.
        requestRewardAd(taskId, RewardVideoManager.getInstance().getCacheInfo(), SdkInitializer.getInstance().getShumeiDeviceId(), groupKey, eventName, carryId);
    }

    private void requestRewardAd(int taskId, ATAdCacheInfoModel cacheInfo, String shumeiDeviceId, String groupKey, String eventName, int carryId) {
        IdiomCommonApi.getAd(cacheInfo.getRid(), cacheInfo.getAdCodeId(), shumeiDeviceId, UserInfoUtil.getUserId(), 1, new ApiCallback<JudgeRewardAdShowDTO>() {
            @Override
            public void onException(Exception e) {
                super.onException(e);
            }

            @Override
            public void onResultError(BaseDTO baseDTO) {
                super.onResultError(baseDTO);
                Toast.makeText(ActivityHolder.activity, "当前没有广告哦", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(JudgeRewardAdShowDTO judgeRewardAdShowDTO) {
                // Written on every successful check, so the next showNativeAd or showBannerAd in
                // JsBridgeHandler reads the latest server value.
                PrefsUtil.putBoolean("showAnotherAd", judgeRewardAdShowDTO.data.showAnotherAd);
                boolean ignoreAd = DebugConfig.INSTANCE.isIgnoreAd();
                Logger.v("VideoAdUtil", "ignore ad state:" + ignoreAd);
                // Example: stored -1, server 3, so 3 is set; a later 3 is skipped; a -1 from the
                // server never replaces the stored id.
                if (judgeRewardAdShowDTO.data.groupId >= 0 && judgeRewardAdShowDTO.data.groupId != lastGroupId) {
                    lastGroupId = judgeRewardAdShowDTO.data.groupId;
                    RewardAdHelper.setAdGroupId(judgeRewardAdShowDTO.data.groupId, AppConstants.getInstance().getAD_CODE_ID_REWARD());
                }
                // The debug ignore flag forces the ad to show even when the server says no;
                // otherwise the server message is shown as a toast.
                if (ignoreAd || judgeRewardAdShowDTO.data.show) {
                    AdIpCheckManager.INSTANCE.pingIps(cacheInfo.getRid(), cacheInfo.getAdCodeId(), judgeRewardAdShowDTO.data.adIps);
                    AdReportLogger.startRiskCheck(MainActivity.getInstance(), cacheInfo.getRid(), cacheInfo.getAdCodeId());

                    showRewardDialog(groupKey, eventName, taskId, carryId, judgeRewardAdShowDTO.data.adHttps,
                            judgeRewardAdShowDTO.data.adHttpsPost);
                    return;
                }
                Toast.makeText(ActivityHolder.activity, judgeRewardAdShowDTO.data.msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Creates the instance on first call while holding the class lock, so concurrent first calls
     * share one instance; every later call also takes the lock.
     */
    public static RewardVideoAdManager getInstance() {
        synchronized (RewardVideoAdManager.class) {
            if (instance == null) {
                synchronized (RewardVideoAdManager.class) {
                    instance = new RewardVideoAdManager();
                }
            }
        }
        return instance;
    }

    private void showRewardDialog(String groupKey, String eventName, final int taskId, final int carryId, List<String> adHttps, List<String> adHttpsPost) {
        Logger.i("eventName = " + eventName);
        AdDialogRewardInfo rewardInfo = new AdDialogRewardInfo();
        rewardInfo.taskid = 0;
        rewardInfo.money = "";
        rewardInfo.isDouble = false; //默认为单奖励
        rewardInfo.doubleReward = "";
        rewardInfo.adShowType = 0;
        rewardInfo.adId = AppConstants.getInstance().getAD_CODE_ID_REWARD();

        // carryId 0 means none: taskId 31 with carryId 0 gives 31, with carryId 5 gives 5. The
        // result is both the ad manager's reward id and the reward id in the claim.
        int rewardId = carryId == 0 ? taskId : carryId;
        RewardAdManager rewardAdManager = new RewardAdManager((AppCompatActivity) ActivityHolder.activity, rewardInfo, rewardId, false, adHttps, adHttpsPost);
        rewardAdManager.setDialogHelper(new AdDialogHelperInterface() {
            @Override
            public void showAdSuccess() {
            }

            @Override
            public void onRewardVerify(boolean rewardVerify, String customData, String callbackSign, List<Map<String, Object>> extraEvent) throws InterruptedException {
                // A failed verification tells the page videoAdFail, shows a toast and falls back
                // to an interstitial ad.
                if (!rewardVerify) {
                    JsBridge.reportToClient("videoAdFail", null);
                    Toast.makeText(ActivityHolder.activity, "广告飞走了", Toast.LENGTH_SHORT).show();
                    showInterstitialAd();
                } else {
                    // Task 20 sends no reward claim after a verified view.
                    if (taskId == 20) {
                        return;
                    }
                    // Waits 500 ms on the calling thread before submitting; an interrupt ends the
                    // callback with InterruptedException and no claim is sent.
                    Thread.sleep(500);
                    submitReward(customData, callbackSign, extraEvent);
                }
            }

            private void submitReward(String customData, String callbackSign, List<Map<String, Object>> extraEvent) {
                String userId = UserInfoUtil.getUserId();
                String boxId = SdkInitializer.getInstance().getShumeiDeviceId();
                TaskRewardReqModel reqModel = new TaskRewardReqModel();
                reqModel.setTaskId(taskId);
                reqModel.setRewardId(rewardId);
                // Concatenating with "" turns a null into the text "null" rather than throwing.
                // The callback signature goes in the ad code id field and customData in the
                // request id.
                reqModel.setAdCodeId("" + callbackSign);
                reqModel.setUserId("" + userId);
                reqModel.setBoxId("" + boxId);
                reqModel.setMoreId("" + groupKey);
                reqModel.setRequestId("" + customData);
                // The shared againRewardDialog is passed as it stands, which may be null.
                TaskRewardManager.getInstance().submitTaskReward(reqModel, againRewardDialog, extraEvent);
            }

            @Override
            public void requestFailure() {
                super.requestFailure();
            }

            @Override
            public void error() {
                super.error();
            }
        });
        rewardAdManager.showRewardAd();
    }


    public void showAfterRewardDialog(int goldCoin, boolean showAgainBtn, String groupKey) {
        // Zero or negative coins skip the dialog and tell the page the video is complete.
        if (goldCoin <= 0) {
            JsBridge.reportToClient("videoAdComplete", null);
            return;
        }

        // The dialog is shown only when first created; later calls update the existing one's
        // button and coin count.
        if (againRewardDialog == null) {
            againRewardDialog = new AfterRewardAgainDialog();
            againRewardDialog.show();
        }

        againRewardDialog.setAgainBtnShow(showAgainBtn);
        againRewardDialog.setRewardCoin(goldCoin);
        againRewardDialog.addAgainBtnClick(new AfterRewardAgainDialog.AgainBtnClick() {
            @Override
            public void click(int viewType) {
                // The again button starts a new reward ad with task 310 and no carry id, so its
                // reward id is 310.
                showRewardAdSafely(groupKey, "", 310, 0);
            }

            @Override
            public void exit() {
                if (againRewardDialog != null) {
                    // Clearing the field lets the next call create and show a new dialog.
                    againRewardDialog.dismissAllowingStateLoss();
                    againRewardDialog = null;
                }
            }
        });
    }

    public void showRewardAdSafely(String groupKey, String eventName, int taskId, int carryId) {
        try {
            showRewardAd(groupKey, eventName, taskId, carryId);
        } catch (Throwable e) {
            Logger.logError(e);
        }
    }

    public void showInterstitialAd() {
        // Each call builds a new holder.
        new InterstitialAdHolder().show();
    }
}
