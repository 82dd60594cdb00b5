/*
 * Handles user login and reports the result to the web page through JsBridge. startLogin first
 * looks for a stored user id and sign. If both are present, it reports "loginComplete" with them
 * and refreshes the home config without any network call. If not, an app-wide flag decides whether
 * WeChat authorization runs first or the server login is called with empty profile fields. A
 * server success stores the returned id and sign, reports them with "ts" and refreshes the config.
 * A server error reports "loginFail" and shows a toast.
 */
package com.selrinia.aprilIdiom.util.login;

import androidx.annotation.Nullable;

import com.hjq.toast.ToastUtils;
import com.selrinia.api.net.response.AccessTokenInfo;
import com.selrinia.api.net.response.WeChatUserInfo;
import com.selrinia.apiutils.util.Logger;
import com.selrinia.aprilIdiom.application.SdkInitializer;
import com.selrinia.aprilIdiom.ipcheck.HomeConfigManager;
import com.selrinia.aprilIdiom.jsbridge.JsBridge;
import com.selrinia.aprilIdiom.net.ApiCallback;
import com.selrinia.aprilIdiom.dto.BaseDTO;
import com.selrinia.aprilIdiom.dto.LoginResultDto;
import com.selrinia.aprilIdiom.newapi.IdiomCommonApi;
import com.selrinia.aprilIdiom.util.DeviceUtils;
import com.selrinia.aprilIdiom.util.PrefsUtil;
import com.selrinia.aprilIdiom.util.StringUtils;
import com.selrinia.aprilIdiom.util.UserInfoUtil;
import com.selrinia.base.AppConstants;

import ad.core.WeChatManager;
import app.wechat.callback.WeChatAuthCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginHelper {

    /**
     * Created on first use by getInstance, under the class lock, so concurrent first callers get
     * the same object.
     */
    private static LoginHelper instance;

    public static LoginHelper getInstance() {
        synchronized (LoginHelper.class) {
            if (instance == null) {
                instance = new LoginHelper();
            }
            return instance;
        }
    }

    /**
     * Reread from prefs key "shareUserId" (default empty) on every login call and sent with the
     * request.
     */
    public String shareUserId;


    /**
     * Returns null when either stored value is blank or when building the JSON throws; startLogin
     * reads null as "not logged in yet".
     */
    private JSONObject buildLoginParams() {
        try {

            String userId = UserInfoUtil.getUserId();
            String md5User = UserInfoUtil.getMd5User();
            if (StringUtils.isBlankText(userId) || StringUtils.isBlankText(md5User)) {
                return null;
            }
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userId", userId);
            jsonObject.put("sign", md5User);
            return jsonObject;
        } catch (Exception ignore) {

        }
        return null;
    }

    /**
     * Same blank test as buildLoginParams without building any JSON: true only when both the id
     * and the sign are non-blank.
     */
    public static boolean isLoggedIn() {

        String userId = UserInfoUtil.getUserId();
        String md5User = UserInfoUtil.getMd5User();
        return !StringUtils.isBlankText(userId) && !StringUtils.isBlankText(md5User);
    }

    /**
     * The four profile fields arrive as empty strings when the WeChat-first flag is off.
     */
    private void login(String unionId, String nickName, String avatarUrl, String openId) {
        shareUserId = PrefsUtil.getString("shareUserId", "");

        String shumeiDeviceId = SdkInitializer.getInstance().getShumeiDeviceId();

        IdiomCommonApi.login(unionId, nickName, avatarUrl, openId, shareUserId, DeviceUtils.getLoginParam(), shumeiDeviceId, new ApiCallback<LoginResultDto>() {
            @Override
            public void onResultError(BaseDTO dto) {
                super.onResultError(dto);
                // The client is told first; the toast falls back to a fixed message when dto or
                // its message is null.
                JsBridge.reportToClient("loginFail", null);
                ToastUtils.show(dto != null && dto.message != null ? dto.message : "登录异常");
            }

            @Override
            public void onSuccess(LoginResultDto dto) {

                // The device login parameter is cleared only once the server has accepted a login.
                DeviceUtils.setLoginParam("");


                Logger.i("登陆成功");
                try {
                    JSONObject jsonObject = new JSONObject();
                    // This payload carries "ts" in addition to the two keys the cached path in
                    // startLogin sends.
                    jsonObject.put("userId", dto.data.getUserId());
                    jsonObject.put("sign", dto.data.getMd5User());
                    jsonObject.put("ts", dto.data.getTs());

                    // A failure while saving is only printed, so the client still receives
                    // loginComplete for this session.
                    try {
                        UserInfoUtil.setUserId(String.valueOf(dto.data.getUserId()));
                        UserInfoUtil.setMd5User(String.valueOf(dto.data.getMd5User()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    JsBridge.reportToClient("loginComplete", jsonObject);

                    Logger.v("loginTest", "succe");
                    HomeConfigManager.instance.refreshConfig(null);
                } catch (
                        JSONException e) {
                    JsBridge.reportToClient("loginFail", null);
                    ToastUtils.show(dto != null && dto.message != null ? dto.message : "登录异常");
                }
            }
        });

    }

    public void startLogin() {
        JSONObject jsonObject = buildLoginParams();
        if (jsonObject != null) {
            JsBridge.reportToClient("loginComplete", jsonObject);
            HomeConfigManager.instance.refreshConfig(null);
        } else {
            // True means the user must authorize with WeChat before the server login; false logs
            // in with blank profile data.
            if (AppConstants.getInstance().getWX_LOGIN_FIRST()) {
                WeChatManager.instance.requestAuth(new WeChatAuthCallback() {
                    @Override
                    public void onUserInfo(@Nullable AccessTokenInfo info, @Nullable WeChatUserInfo userInfo) {
                        // A null profile ends here with a toast; neither the server nor the client
                        // hears about it.
                        if (userInfo != null) {
                            login(userInfo.getUnionid(), userInfo.getNickname(), userInfo.getHeadimgurl(), userInfo.getOpenid());
                        } else {
                            ToastUtils.show("微信登录异常");
                        }
                    }
                    @Override
                    public void onStateChanged(int state) {
                        ToastUtils.show("微信登录异常");
                    }
                });
            } else {
                login("", "", "", "");
            }
        }
    }
}
