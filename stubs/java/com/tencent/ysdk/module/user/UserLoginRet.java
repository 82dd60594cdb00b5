// Stand-in for the Tencent YSDK: UserLoginRet, the result of a login or of YSDKApi.getLoginRecord.
package com.tencent.ysdk.module.user;

import com.tencent.ysdk.framework.common.ePlatform;

public class UserLoginRet {
    /** 0: logged in; non-zero: no login (this stand-in uses 1). */
    public int flag;
    /** 0: logged in; non-zero: no login record (this stand-in uses 1). */
    public int ret;
    public ePlatform platform;
    /** The open id this install got at its first guest login. */
    public String openId;
    /** 1: a login started with YSDKApi.login, the only kind this stand-in makes. */
    public int loginType;

    public int getLoginType() {
        return loginType;
    }

    @Override
    public String toString() {
        return "UserLoginRet{flag=" + flag + ", ret=" + ret + ", platform=" + platform
                + ", openId=" + openId + ", loginType=" + loginType + "}";
    }
}
