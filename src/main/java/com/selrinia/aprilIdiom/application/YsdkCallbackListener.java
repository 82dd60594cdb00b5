/*
 * Receives YSDK login, relation, wakeup and anti-addiction callbacks as one object, which
 * YsdkManager.initYsdk registers for both listener roles. Each result code is turned into a
 * YsdkManager action. Login results decide between starting anti-addiction timing plus a
 * login-record check, showing the real-name dialog, or logging out. Wakeup results log out except
 * for two flags, and limit callbacks pass any result with ret 0 to
 * YsdkManager.showAntiAddictNotice.
 */
package com.selrinia.aprilIdiom.application;

import com.selrinia.apiutils.util.Logger;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.antiaddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.user.PersonInfo;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;

public class YsdkCallbackListener implements UserListener, AntiAddictListener {
    @Override
    public void OnLoginNotify(UserLoginRet userLoginRet) {
        Logger.v("==[YSDK_LOGIN", "OnLoginNotify-------------------------" + userLoginRet.toString());
        // Flag 0 is the only path that calls checkLoginRecord, which may itself reopen the
        // real-name dialog when the stored record has a nonzero ret.
        switch (userLoginRet.flag) {
            case 0:
                // Login type 2 skips setAntiAddictGameStart but still checks the login record.
                if (userLoginRet.getLoginType() != 2) {
                    YSDKApi.setAntiAddictGameStart();
                }
                YsdkManager.checkLoginRecord();
                break;
            case 3101:

                // Passing true shows the real-name dialog without first starting a guest login;
                // 3105 passes false, which starts one. Unlisted flags, failures among them, pass
                // true, so a failed login does not start the next one by itself.
                YsdkManager.showRealNameDialog(true);
                break;
            case 3103:

                // Flag 3103 logs out without showing any dialog.
                YsdkManager.logout();
                break;
            case 3105:

                YsdkManager.showRealNameDialog(false);
                break;
            default:

                YsdkManager.showRealNameDialog(true);
                break;
        }
    }

    @Override
    public void OnRelationNotify(UserRelationRet userRelationRet) {
        Logger.v("==[YSDK_LOGIN", "OnRelationNotify-------------------------" + userRelationRet.toString());
        // Formats flag, msg and platform, plus only the first entry when the persons list is
        // non-empty; a null or empty list appends a fixed marker line instead.
        StringBuilder sb = new StringBuilder();
        sb.append("flag:");
        sb.append(userRelationRet.flag);
        sb.append("\n");
        sb.append("msg:");
        sb.append(userRelationRet.msg);
        sb.append("\n");
        sb.append("platform:");
        sb.append(userRelationRet.platform);
        sb.append("\n");
        if (userRelationRet.persons != null && userRelationRet.persons.size() > 0) {
            PersonInfo personInfo = userRelationRet.persons.firstElement();
            sb.append("UserInfoResponse json:").append("\n").append("nick_name: ").append(personInfo.nickName).append("\n").append("open_id: ").append(personInfo.openId).append("\n").append("userId: ").append(personInfo.userId).append("\n").append("gender: ").append(personInfo.gender).append("\n").append("picture_small: ").append(personInfo.pictureSmall).append("\n").append("picture_middle: ").append(personInfo.pictureMiddle).append("\n").append("picture_large: ").append(personInfo.pictureLarge).append("\n").append("provice: ").append(personInfo.province).append("\n").append("city: ").append(personInfo.city).append("\n").append("country: ").append(personInfo.country).append("\n");
        } else {
            sb.append("relationRet.persons is bad");
        }
    }

    @Override
    public void OnWakeupNotify(WakeupRet wakeupRet) {
        Logger.v("==[YSDK_LOGIN", "OnWakeupNotify-------------------------" + wakeupRet.toString());

        // Flags 3302 and 3303 leave the session as it is; 3301 and every other flag log out.
        switch (wakeupRet.flag) {
            case 3302:
            case 3303:
                break;
            case 3301:
                YsdkManager.logout();
                break;
            default:
                YsdkManager.logout();
                break;
        }
    }

    @Override
    public void onLoginLimitNotify(AntiAddictRet antiAddictRet) {
        Logger.v("==[YSDK_LOGIN", "onLoginLimitNotify-------------------------" + antiAddictRet.toString());
        // A nonzero ret returns before any notice is shown or reported.
        if (antiAddictRet.ret != 0) {
            return;
        }
        // Every listed rule family only breaks, as does default, so ruleFamily does not change
        // what follows; the notice type decides the UI.
        switch (antiAddictRet.ruleFamily) {
            case "xg_work_noplay": // 工作日不能游戏
            case "xg_holiday_noplay": // 法定节假日不能游戏
            case "xg_alltime_noplaytime": // 任意时间游戏时长限制
            case "xg_guset": // 游客身份
            case "xg_work_tip": // 工作日提醒
            case "xg_holiday_tip": // 节假日提醒
                break;
            default:
                break;
        }
        // showAntiAddictNotice itself does nothing for types other than 1, 2 and 3.
        YsdkManager.showAntiAddictNotice(antiAddictRet);
    }

    @Override
    public void onTimeLimitNotify(AntiAddictRet antiAddictRet) {
        Logger.v("==[YSDK_LOGIN", "onTimeLimitNotify-------------------------" + antiAddictRet.toString());
        if (antiAddictRet.ret != 0) {
            return;
        }
        // Handled the same way as onLoginLimitNotify: ret must be 0, and then the notice is shown
        // whatever the rule family.
        switch (antiAddictRet.ruleFamily) {
            case "xg_work_noplay": // 工作日不能游戏
            case "xg_holiday_noplay": // 法定节假日不能游戏
            case "xg_alltime_noplaytime": // 任意时间游戏时长限制
            case "xg_guset": // 游客身份
            case "xg_work_tip": // 工作日提醒
            case "xg_holiday_tip": // 节假日提醒
                break;
            default:
                break;
        }
        YsdkManager.showAntiAddictNotice(antiAddictRet);
    }
}
