/*
 * Starts the third-party SDKs in one fixed sequence through a lazily created singleton. It reads
 * app keys from AppConstants and the context from MyApplication.getApp(), so it must run after
 * MyApplication.onCreate has set that field. initAllSdks fetches device IDs if none is cached,
 * then sets up Bugly, Umeng analytics, WeChat, ads, anti-fraud and the web view. The anti-fraud
 * option is built once and kept in the instance, so later getShumeiDeviceId calls reuse it.
 */
package com.selrinia.aprilIdiom.application;

import com.ishumei.smantifraud.SmAntiFraud;
import com.selrinia.apiutils.util.Logger;
import com.selrinia.aprilIdiom.prefs.PermissionPrefs;
import com.selrinia.aprilIdiom.util.DeviceIdUtils;
import com.selrinia.aprilIdiom.util.StringUtils;
import com.selrinia.aprilIdiom.util.device.NewOaidHelper;
import com.selrinia.base.AppConstants;
import com.selrinia.base.BaseApplication;
import com.selrinia.base.DebugConfig;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import app.ad.RewardVideoManager;
import app.ad.banner.BuglyInitializer;
import ad.core.WeChatManager;
import app.wechat.config.AppCredentials;
import app.web.core.manager.WebViewManager;

public class SdkInitializer {

    /**
     * Built on the first initAntiFraud call and reused afterwards; null until then.
     */
    private SmAntiFraud.SmOption antiFraudOption;
    private static SdkInitializer instance;

    private SdkInitializer() {
    }

    /**
     * Creates the instance on the first call and returns that same instance on every later call.
     */
    public static SdkInitializer getInstance() {
        if (instance == null) {
            instance = new SdkInitializer();
        }
        return instance;
    }

    private void initDebugTools() {
        if (PermissionPrefs.isProtocolAccepted()) {
            BuglyInitializer.initBugly(MyApplication.getApp());
        }
    }

    /**
     * Called from initAllSdks only when NewOaidHelper.getOaid() is blank, so a cached ID is not
     * requested again.
     */
    private void requestOaid() {
        NewOaidHelper helper = new NewOaidHelper(oaid -> {

        }, "msaoaidsec");
        helper.getDeviceIds(MyApplication.getApp());
    }


    private void initOtherSdk() {
        RewardVideoManager.getInstance().initSdk();

    }

    private void initUmeng() {
        String channel = DeviceIdUtils.getChannel(MyApplication.getApp().getApplicationContext());
        // preInit runs whether or not the protocol is accepted. The full init below is gated on
        // acceptance and runs on a new thread, so it may finish after initAllSdks returns.
        UMConfigure.preInit(MyApplication.getApp().getApplicationContext(), AppConstants.getInstance().getUMENG_APP_ID(), channel);

        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.MANUAL);

        UMConfigure.setLogEnabled(true);
        if (PermissionPrefs.isProtocolAccepted()) {
            new Thread(() -> UMConfigure.init(MyApplication.getApp().getApplicationContext(),
                    AppConstants.getInstance().getUMENG_APP_ID(), channel, UMConfigure.DEVICE_TYPE_PHONE, AppConstants.getInstance().getUMENG_PUSH_MESSAGE_SECRET())).start();
        }

    }


    /**
     * wx init
     */
    private void initWechat() {
        WeChatManager manager = WeChatManager.instance;
        manager.init(
                BaseApplication.getInstance(),
                new AppCredentials(AppConstants.getInstance().getWX_APP_ID(), AppConstants.getInstance().getWX_APP_SECRET())
        );
        manager.setInitialized(DebugConfig.INSTANCE.isAppDebug());
    }

    /**
     * sdk extras
     */
    private void initSdkExtras() {
        WebViewManager.init(BaseApplication.getInstance());

    }

    /**
     * Runs initAntiFraud first on every call; when create returns false, the method returns an
     * empty string instead of a device ID.
     */
    public String getShumeiDeviceId() {
        if (this.initAntiFraud()) {
            String deviceId = SmAntiFraud.getDeviceId();
            Logger.i("shumei ----------" + deviceId);
            return deviceId;
        }

        return "";
    }

    /**
     * Each call passes the cached option to SmAntiFraud.create again and returns create's success
     * flag.
     */
    public boolean initAntiFraud() {
        if (antiFraudOption == null) {
            antiFraudOption = new SmAntiFraud.SmOption();
            antiFraudOption.setOrganization(AppConstants.getInstance().getSHUMEI_ORGAN());
            antiFraudOption.setAppId(AppConstants.getInstance().getSHUMEI_APP_ID());
            antiFraudOption.setPublicKey(AppConstants.getInstance().getSM_PUBLIC_KEY());
        }
        return SmAntiFraud.create(MyApplication.getApp(), antiFraudOption);
    }


    /**
     * The OAID request comes first, and initAntiFraud runs after the ad SDK and before the web
     * view setup; its boolean result is not used here.
     */
    public void initAllSdks() {
        if (StringUtils.isBlankText(NewOaidHelper.getOaid())) {
            requestOaid();
        }

        initDebugTools();

        initUmeng();

        initWechat();

        initOtherSdk();

        initAntiFraud();

        initSdkExtras();

    }


}
