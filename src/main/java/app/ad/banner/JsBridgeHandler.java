/*
 * Routes named calls from the web page to native actions: reward and interstitial ads, banners,
 * login, sharing, game data, withdrawals and app exit. handleCall switches on the name and ignores
 * any name it does not list. Two fields carry state between calls: eventType, set by eventLog and
 * later passed as the event name for reward ads, and lastVideoAdTime, which throttles showVideoAd.
 * The showNativeAd and showBannerAd cases are gated by the showAnotherAd preference, which
 * RewardVideoAdManager writes after each reward-ad check.
 */
package app.ad.banner;

import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import app.ad.InterstitialAdHolder;

import com.hjq.toast.ToastUtils;
import com.selrinia.apiutils.util.Logger;
import com.selrinia.aprilIdiom.jsbridge.JsBridge;
import com.selrinia.aprilIdiom.module.game.GameDataService;
import com.selrinia.aprilIdiom.module.main.MainActivity;
import com.selrinia.aprilIdiom.module.news.NewsActivity;
import com.selrinia.aprilIdiom.module.share.ShareActivity;
import com.selrinia.aprilIdiom.network.logReport.ReportHelper;
import com.selrinia.aprilIdiom.network.logReport.TrackTypeEnum;
import com.selrinia.aprilIdiom.uiwidget.dialog.privacy.AgreeUtilsKt;
import com.selrinia.aprilIdiom.util.ActivityHolder;
import com.selrinia.aprilIdiom.util.ActivityUtils;
import com.selrinia.aprilIdiom.util.PermissionUtil;
import com.selrinia.aprilIdiom.util.PrefsUtil;
import com.selrinia.aprilIdiom.util.StringUtils;
import com.selrinia.aprilIdiom.util.ToastUtils2;
import com.selrinia.aprilIdiom.util.UserInfoUtil;
import com.selrinia.aprilIdiom.util.login.LoginHelper;
import com.selrinia.aprilIdiom.withdraw.WithdrawManager;
import com.selrinia.aprilIdiom.gold.UserGoldManager;
import com.selrinia.base.AppConstants;

import org.json.JSONException;
import org.json.JSONObject;

public class JsBridgeHandler {

    /**
     * Time of the press that showed the exit toast; 0 until the first press.
     */
    private long lastBackPressTime;
    /**
     * Last type value logged by eventLog; stays null until that case runs, and showVideoAd and
     * goldCash pass it on as it is.
     */
    private String eventType;
    private long lastVideoAdTime;
    private boolean anotherAdEnabled;

    private String getEventType(JSONObject param) {
        Logger.i("event param = " + param.toString());
        return param.optString("type");
    }

    private String getTaskId(JSONObject param) {
        Logger.i("event param = " + param.toString());
        return param.optString("taskId");
    }
    private String getViewName(JSONObject param) {
        Logger.i("event param = " + param.toString());
        return param.optString("viewName");
    }

    public void handleCall(String name, JSONObject param) {
        // A null param becomes an empty object, so the optString getters return "" instead of
        // throwing.
        if (param == null) {
            param = new JSONObject();
        }
        Logger.i("call sdk name = " + name + ", param = " + param.toString());
        String taskId;
        switch (name) {
            case "showVideoAd":
                long currentTime = System.currentTimeMillis();
                // Calls less than 1000 ms apart are dropped: with the last at t, a call at t+800
                // returns and one at t+1200 proceeds.
                if (currentTime - lastVideoAdTime < 1000) {
                    return;
                }
                // The timestamp is set before parsing, so a call with a bad taskId still blocks
                // the next second.
                lastVideoAdTime = System.currentTimeMillis();
                taskId = getTaskId(param);
                // An empty or non-numeric taskId throws NumberFormatException out of handleCall;
                // getAdCnt follows the same rule.
                int type = Integer.parseInt(taskId);
                if (type == 31) {
                    ReportHelper.reportElement("openRedEnvelope", null);
                }
                // When this yields 0, RewardVideoAdManager falls back to the taskId as the reward
                // id.
                int rewardId = StringUtils.parseIntOrZero(param.optString("id"));
                RewardVideoAdManager.getInstance().showRewardAdSafely("", eventType, type, rewardId);
                break;
            case "showInsertAd":
                new InterstitialAdHolder().show();
                break;
            case "login":
                ReportHelper.reportElement(TrackTypeEnum.userClickLoginBtn.getOrigin(), null);
                LoginHelper.getInstance().startLogin();
                break;
            case "copyLink":
                ReportHelper.reportElement("clickInviteUser", null);
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                // Share text is the stored shared URL followed directly by the appId and inviteId
                // parameters; nothing is inserted between them.
                intent.putExtra(Intent.EXTRA_TEXT, PrefsUtil.getSharedUrl() + "appId=" + AppConstants.getInstance().getAPP_ID() + "&inviteId=" + UserInfoUtil.getUserId());
                intent.setType("text/plain");
                Intent chooser = Intent.createChooser(intent, "Share Idiom Game");
                ActivityHolder.activity.startActivity(chooser);
                break;
            case "getGameData":
                GameDataService.getInstance().loadGameData();
                break;
            case "getAdCnt":
                taskId = getTaskId(param);
                GameDataService.getInstance().loadAdCount(Integer.parseInt(taskId));
                break;
            case "saveGameData":
                GameDataService.getInstance().saveGameData(param);
                break;
            case "getUserAgreement":
                JSONObject agreements = new JSONObject();
                // A JSONException leaves the remaining keys out, but the object is still reported
                // to the page.
                try {
                    agreements.put("server", AgreeUtilsKt.getUSER_SERVER_AGREEMENT());
                    agreements.put("private", AgreeUtilsKt.getUSER_PRIVATE_AGREEMENT());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                JsBridge.reportToClient("getUserAgreement", agreements);
                break;
            case "pushNewsList":
                ActivityHolder.activity.startActivity(new Intent(MainActivity.getInstance(), NewsActivity.class));
                break;
            case "eventLog":
                // Kept in the field, not just reported, so later reward ads carry this event type.
                eventType = getEventType(param);
                ReportHelper.reportElement(eventType, null);
                // Every event is reported; only clickShare also opens the share screen.
                if (StringUtils.contentEquals("clickShare", eventType)) {
                    ActivityHolder.activity.startActivity(new Intent(ActivityHolder.activity, ShareActivity.class));
                }
                break;
            case "saveQRcode":
                ReportHelper.reportElement("saveImage", null);
                PermissionUtil.requestStoragePermission();
                break;
            case "showNativeAd":
                // Defaults to true until a reward-ad check has stored a value.
                anotherAdEnabled = PrefsUtil.getBoolean("showAnotherAd", true);
                if (!anotherAdEnabled) {
                    return;
                }
                BannerAdSelector.destroyBanners(new JSONObject()); // 显示原生广告前关闭 Banner 广告
                BannerAdManager.INSTANCE.showPrimaryAd();
                break;
            case "closeNativeAd":
                BannerAdManager.INSTANCE.hidePrimaryAd();
                break;
            case "showBannerAd":
                // The slot comes from the type key: "top", "bottom", or anything else for the
                // large bottom slot in BannerAdSelector.
                String showType = getEventType(param);
                String viewName = getViewName(param);
                anotherAdEnabled = PrefsUtil.getBoolean("showAnotherAd", true);
                if (!anotherAdEnabled) {
                    return;
                }
                BannerAdSelector.showBanner(showType, viewName);
                break;
            case "closeBannerAd":
                // destroyBanners only logs param and closes both slots, whatever param holds.
                BannerAdSelector.destroyBanners(param);
                break;
            case "joinQQGroup":
                String key = PrefsUtil.getQqGroupJoin();
                // The boolean result of openQQGroup is ignored here.
                openQQGroup(key);
                break;
            case "withdrawHistory":
                // The stored user id must be numeric, otherwise parseInt throws.
                WithdrawManager.getInstance().queryWithdrawHistory(Integer.parseInt(UserInfoUtil.getUserId()));
                break;
            case "cash":
                // Exceptions thrown while starting the request are reported to the page as
                // cashFail, with a failure toast.
                try {
                    ToastUtils.show("提现中...");
                    String cid = param.optString("cid");
                    WithdrawManager.getInstance().requestWithdraw(null, 1, cid, null, false);
                } catch (Exception e) {
                    JsBridge.reportToClient("cashFail", null);
                    ToastUtils.show("提现失败");
                }
                break;
            case "exit":
                // System.exit(0) ends the whole process right after the activity is finished.
                ActivityHolder.activity.finish();
                System.exit(0);
                break;
            case "getGoldCashInfo":
                UserGoldManager.getInstance().requestUserGold();
                break;
            case "goldCash":
                try {
                    ReportHelper.reportElement("goldWithdraw", null);
                    // id is the gold amount: it is stored under GoldCashValue, parsed (0 if not
                    // numeric) as the reward id, and sent as the withdrawal amount. A missing id
                    // or serveType makes get throw JSONException, which is rethrown wrapped in
                    // RuntimeException.
                    String gold = param.get("id").toString();
                    // The cast unboxes through Integer, so a serveType held as a Long or String
                    // throws ClassCastException.
                    int serveType =  (int) param.get("serveType");
                    PrefsUtil.putString("GoldCashValue", gold);
                    taskId = getTaskId(param);
                    // The reward ad is started before the withdrawal request, both within this one
                    // call.
                    RewardVideoAdManager.getInstance().showRewardAdSafely("", eventType, Integer.parseInt(taskId), StringUtils.parseIntOrZero(gold));
                    WithdrawManager.getInstance().requestWithdraw("", serveType , gold, "", false);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
                break;
        }
    }

    public void onBackPressed() {
        // Two presses within 2000 ms exit: a press at t shows the toast, a second at t+1500
        // finishes and exits, one at t+2500 shows the toast again and restarts the window.
        if (System.currentTimeMillis() - lastBackPressTime > 2000) {
            Toast.makeText(ActivityHolder.activity, "再按一次退出应用", Toast.LENGTH_SHORT).show();
            lastBackPressTime = System.currentTimeMillis();
        } else {
            ActivityHolder.activity.finish();
            System.exit(0);
        }
    }

    /**
     * Empty; JsBridgeDispatcher.init calls it once right after construction.
     */
    public void init() {

    }

    public boolean openQQGroup(String key) {
        // The group key is appended to the query as it is, with no further encoding.
        String url = "mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26jump_from%3Dwebapi%26k%3D" + key;
        Intent intent = new Intent();
        intent.setData(Uri.parse(url));
        try {
            ActivityHolder.activity.startActivity(intent);
            return true;
        } catch (Exception e) {
            ToastUtils2.showToast(ActivityHolder.activity, "账号已自动复制,当前手Q不支持一键打开");
            ActivityUtils.copyText(PrefsUtil.getQqGroupAccount());
            return false;
        }
    }
}
