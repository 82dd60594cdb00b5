// Stand-in for the Tencent YSDK: WakeupRet, the result of the app being woken by another app.
package com.tencent.ysdk.module.user;

public class WakeupRet {
    public int flag;

    @Override
    public String toString() {
        return "WakeupRet{flag=" + flag + "}";
    }
}
