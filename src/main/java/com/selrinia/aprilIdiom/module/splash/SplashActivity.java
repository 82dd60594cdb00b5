/*
 * Runs the launch sequence for the app. If the protocol has not been accepted yet, the privacy
 * dialog is shown, and agreeing marks it accepted, starts the SDKs and moves on; otherwise the
 * open event is reported and permissions are checked at once. Missing permissions are requested
 * with code 1001, and the permission result or any activity result then starts the audit request.
 * The audit response is written to prefs and to the static auditInfo, and initSplashAd then either
 * opens the main screen or creates the splash ad controller. Error and exception callbacks also
 * call initSplashAd, so the launch never waits forever on the audit.
 */
package com.selrinia.aprilIdiom.module.splash;

import android.content.Intent;
import android.os.Bundle;

import app.ad.SplashAdController;

import com.selrinia.aprilIdiom.R;
import com.selrinia.aprilIdiom.application.SdkInitializer;
import com.selrinia.aprilIdiom.dto.AdGroupReq;
import com.selrinia.aprilIdiom.dto.BaseDTO;
import com.selrinia.aprilIdiom.dto.HomeAuditDTO;
import com.selrinia.aprilIdiom.dto.HomeAuditInfo;
import com.selrinia.aprilIdiom.module.base.BaseActivity;
import com.selrinia.aprilIdiom.network.logReport.ReportHelper;
import com.selrinia.aprilIdiom.network.logReport.TrackTypeEnum;
import com.selrinia.aprilIdiom.newapi.IdiomCommonApi;
import com.selrinia.aprilIdiom.prefs.PermissionPrefs;
import com.selrinia.aprilIdiom.uiwidget.dialog.privacy.ProtocolAndPrivacyDialog;
import com.selrinia.aprilIdiom.util.IntentUtils;
import com.selrinia.aprilIdiom.util.PermissionUtil;
import com.selrinia.aprilIdiom.util.PrefsUtil;
import com.selrinia.aprilIdiom.util.UserInfoUtil;
import com.selrinia.base.AppConstants;
import com.selrinia.base.activity.ActivityStack;
import com.selrinia.base.activity.StatusBarKt;

import ads.RewardAdHelper;

import org.json.JSONException;

import retrofit2.Call;
import retrofit2.Response;

import com.selrinia.aprilIdiom.net.ApiCallback;

/**
 * 启动页（闪屏）
 * <p>
 * 流程：
 * 1. 协议弹窗 → 初始化 SDK
 * 2. 权限请求
 * 3. 审核接口（获取开关/广告配置）
 * 4. 展示广告 → 进入主页
 * </p>
 */
public class SplashActivity extends BaseActivity implements ProtocolAndPrivacyDialog.OnProtocolAndPrivacyDialogClickListener {

    // ======================== 核心组件 ========================

    /** 开屏广告管理器 */
    public SplashAdController splashAd;

    /** 隐私协议弹窗 */
    private ProtocolAndPrivacyDialog privacyDialog;

    /** 首页审核信息（其他 Activity 通过静态变量读取） */
    public static HomeAuditInfo auditInfo = new HomeAuditInfo();

    // ======================== 权限处理 ========================

    /**
     * 检查并请求缺失的权限
     */
    private void checkPermissions() {
        // Only a null result skips the request step; any array that is returned goes through the
        // permission request instead.
        String[] needRequest = PermissionUtil.getMissingPermissions();
        if (needRequest == null) {
            startAuditFlow();
        } else {
            // The stored request state is reset before each request. The request code 1001 must
            // match the check in onRequestPermissionsResult, or the flow stops there.
            PermissionPrefs.resetPermissionRequest();
            PermissionUtil.requestPermissions(this, needRequest, 1001);
        }
    }

    /**
     * 启动审核流程
     * <p>审核完成后展示开屏广告</p>
     */
    private void startAuditFlow() {
        // The audit fetch is the only step here; the splash ad is started later from the audit
        // callbacks.
        fetchAudit();
    }

    // ======================== 应用启动上报 ========================

    /**
     * 上报应用启动事件（无设备ID）
     */
    private void reportOpenNoDeviceId() {
        // The event is sent with its type origin and a null second argument.
        ReportHelper.reportElement(TrackTypeEnum.openNoDeviceId.getOrigin(), null);
    }

    // ======================== 开屏广告 ========================

    /**
     * 初始化并展示开屏广告
     */
    private void initSplashAd() {
        // 如果不需要展示广告，直接跳转主页
        if (!PrefsUtil.isShowAd()) {
            // With ads switched off, the main screen is opened and the splash is finished, so back
            // cannot return to it.
            IntentUtils.startMainActivity(this);
            finish();
            return;
        }

        // This guard keeps a later callback from creating a second controller; onDestroy destroys
        // the controller and clears it.
        if (splashAd == null) {
            splashAd = new SplashAdController(this, findViewById(R.id.splash_ad_container));
        }
    }

    // ======================== 审核接口 ========================

    /**
     * 获取审核数据
     * <p>
     * 调用审核接口，获取广告开关、点击配置、URL配置等信息。
     * </p>
     */
    public void fetchAudit() {
        // Every terminal callback below ends in initSplashAd, so the launch goes on whether the
        // audit succeeds, reports an error or throws.
        IdiomCommonApi.getAudit(new AdGroupReq(UserInfoUtil.getUserId(), "test"), new ApiCallback<HomeAuditDTO>() {
            @Override
            public void onSuccess(HomeAuditDTO result) throws JSONException {
                // 存储 showAnotherAd 标志
                if (result.data != null) PrefsUtil.putBoolean("showAnotherAd", result.data.showAnotherAd);
                // Audit values are stored before initSplashAd runs, so the ad decision is made
                // only after they are saved.
                applyAuditData(result);
                initSplashAd();
            }

            @Override
            public void onResultError(BaseDTO result) {
                super.onResultError(result);
                initSplashAd();
            }

            @Override
            public void onException(Exception e) {
                // A network failure is reported, and the flow continues with whatever values prefs
                // already hold.
                ReportHelper.reportElement(TrackTypeEnum.networkFailure.getOrigin(), null);
                initSplashAd();
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onFailure(Call<HomeAuditDTO> call, Throwable t) {
                super.onFailure(call, t);
            }

            @Override
            public void onResponse(Call<HomeAuditDTO> call, Response<HomeAuditDTO> response) {
                super.onResponse(call, response);
            }
        });
    }

    /**
     * 应用审核数据
     */
    private void applyAuditData(HomeAuditDTO result) {
        // Any throwable while storing values is swallowed. Values written before the failure stay
        // in place, and the method returns normally so the caller still reaches initSplashAd.
        try {
            if (result.data == null) {
                // With null data, auditInfo keeps its previous value, which at first is an empty
                // HomeAuditInfo.
                return;
            }
            // The static field is replaced as a whole, so readers in other activities see the
            // newest response.
            auditInfo = result.data;

            // 游戏配置
            PrefsUtil.setClickCount(result.data.clickCnt);
            PrefsUtil.setClickTime(result.data.clickTime);
            PrefsUtil.setGameUrl(result.data.gameUrl);
            PrefsUtil.setBaseApiHost(result.data.apiHost);
            PrefsUtil.setSharedUrl(result.data.sharedUrl);

            // QQ群配置
            PrefsUtil.setQqGroupAccount(result.data.qqGroupAccount);
            PrefsUtil.setQqGroupJoin(result.data.qqJoinValue);

            applyAdGroups(result.data);

            // 应用广告组配置
            int groupId = result.data.groupId;
            // A negative id skips the call. For example, -1 leaves the reward helper's group
            // unchanged.
            if (groupId >= 0) {
                RewardAdHelper.setAdGroupId(groupId, AppConstants.getInstance().getAD_CODE_ID_REWARD());
            }

        } catch (Throwable ignored) {

        }

    }

    /**
     * 存储各广告位的开关配置
     * <p>
     * 同时设置「整体开关」和「各广告形式开关」。
     * </p>
     *
     * @param data 审核信息数据
     */
    private void applyAdGroups(HomeAuditInfo data) {
        // 整体广告开关
        PrefsUtil.putBoolean("isShowAd", data.status == 1);

        // The overall switch is written even when there is no group list: a status of 1 gives
        // true, and any other value gives false.
        if (data.group == null) return;

        // 各广告形式开关
        int groupsSize = data.group.size();
        // Each key is "AdGroup" plus adType. For example, adType 3 with adStatus 1 stores
        // AdGroup3=true. When an adType appears twice, the later entry wins.
        for (int i = 0; i < groupsSize; i++) {
            final int adStatus = data.group.get(i).adStatus;
            PrefsUtil.putBoolean(
                    "AdGroup" + data.group.get(i).adType,
                    adStatus == 1
            );
        }
    }

    // ======================== 生命周期回调 ========================

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The ad controller is destroyed and its reference dropped, so it does not outlive the
        // activity.
        if (splashAd != null) {
            splashAd.destroy();
            splashAd = null;
        }
        if (privacyDialog != null) {
            privacyDialog.dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 解决应用重复启动的问题
        if (!isTaskRoot()
                && getIntent().hasCategory(Intent.CATEGORY_LAUNCHER)
                && getIntent().getAction() != null
                && getIntent().getAction().equals(Intent.ACTION_MAIN)) {
            finish();
            return;
        }
        // The status bar is hidden before the layout is set.
        StatusBarKt.hideStatusBar(this);
        setContentView(R.layout.activity_splash);


        // 添加到 ActivityStack 管理
        ActivityStack.getInstance().addActivity(this);

        // 检查协议是否已接受
        if (!PermissionPrefs.isProtocolAccepted()) {
            // 弹出隐私协议弹窗
            privacyDialog = new ProtocolAndPrivacyDialog(this);
            // The listener is set before show, so onAgree and onCancel reach this activity.
            privacyDialog.setOnProtocolAndPrivacyDialogClickListener(this);
            privacyDialog.show();
        } else {
            // 协议已接受，直接走后续流程
            reportOpenNoDeviceId();
            // On this path the open event is reported before permissions are checked, and
            // SdkInitializer is not called here.
            checkPermissions();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result starts the audit, whatever its request or result code.
        startAuditFlow();
    }

    // ======================== ProtocolAndPrivacyDialog 回调 ========================

    /**
     * 用户同意隐私协议
     * <p>
     * 标记协议已接受，然后执行 SDK 初始化，再进入权限请求。
     * </p>
     */
    @Override
    public void onAgree() {
        // 1. 标记协议已接受
        PermissionPrefs.setProtocolAccepted();

        // 2. 初始化 SDK
        SdkInitializer.getInstance().initAllSdks();

        // 3. 进入权限请求
        checkPermissions();
        // Here the report comes after the permission check, which is the reverse of the order in
        // onCreate.
        reportOpenNoDeviceId();
    }

    /**
     * 用户取消隐私协议（关闭 APP）
     */
    @Override
    public void onCancel() {
        // Declining simply finishes the splash, so no SDK setup or permission step runs.
        finish();
    }

    // ======================== 权限回调 ========================

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request 1001 continues, and the audit starts whatever the grant results were.
        if (requestCode == 1001) {
            startAuditFlow();
        }
    }
}
