// Stand-in for the WeChat open SDK (com.tencent.mm.opensdk): the IWXAPI implementation. No WeChat
// app is present, so this plays its part: sendReq answers a sign-in (SendAuth.Req) or a share
// (SendMessageToWX.Req) by starting the app's own <package>.wxapi.WXEntryActivity, found in the
// app's manifest, with an intent whose extras describe the answer (ERR_OK; for sign-in a fresh
// one-time auth code per request, "acct_<account>_<nonce>" for the WeChat account signed in on this
// device (one per install), and the request's state). handleIntent reads such an intent back into a
// response and hands it to the handler. The last shared request is kept for getLastShareReq().
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbase.ConstantsAPI;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.util.UUID;

public final class WXApiStandIn implements IWXAPI {
    private static final String ENTRY_ACTIVITY_SUFFIX = ".wxapi.WXEntryActivity";

    private static volatile SendMessageToWX.Req lastShareReq;

    private final Context context;

    WXApiStandIn(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** The last share request sent through any IWXAPI (message and scene), or null. */
    public static SendMessageToWX.Req getLastShareReq() {
        return lastShareReq;
    }

    /** The WeChat account signed in on this device, made on first use and kept. */
    private String deviceAccount() {
        android.content.SharedPreferences prefs = context.getSharedPreferences("wechat_stand_in", Context.MODE_PRIVATE);
        String account = prefs.getString("account", null);
        if (account == null) {
            account = UUID.randomUUID().toString().replace("-", "").substring(0, 12);
            prefs.edit().putString("account", account).apply();
        }
        return account;
    }

    @Override
    public boolean registerApp(String appId) {
        // This stub only tests appId for emptiness and contacts nothing, unlike the SDK, which
        // registers the app with WeChat.
        return appId != null && !appId.isEmpty();
    }

    @Override
    public boolean sendReq(BaseReq req) {
        BaseResp resp;
        if (req instanceof SendAuth.Req) {
            SendAuth.Resp auth = new SendAuth.Resp();
            auth.code = "acct_" + deviceAccount() + "_" + UUID.randomUUID().toString().replace("-", "");
            auth.state = ((SendAuth.Req) req).state;
            resp = auth;
        } else if (req instanceof SendMessageToWX.Req) {
            lastShareReq = (SendMessageToWX.Req) req;
            resp = new SendMessageToWX.Resp();
        } else {
            // Every other request, payment ones included, gets false here; the SDK passes those to
            // WeChat too.
            return false;
        }
        String entry = findEntryActivity();
        if (entry == null) {
            return false;
        }
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.transaction = req.transaction;
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        Intent intent = new Intent();
        intent.setClassName(context.getPackageName(), entry);
        intent.putExtras(extras);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return true;
    }

    @Override
    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        Bundle extras = intent == null ? null : intent.getExtras();
        BaseResp resp;
        switch (BaseResp.typeOf(extras)) {
            case ConstantsAPI.COMMAND_SENDAUTH:
                resp = new SendAuth.Resp();
                break;
            case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX:
                resp = new SendMessageToWX.Resp();
                break;
            case ConstantsAPI.COMMAND_PAY_BY_WX:
                resp = new PayResp();
                break;
            // An intent carrying a request from WeChat is not recognized here, so onReq is never
            // called; the SDK hands such requests to onReq.
            default:
                return false;
        }
        resp.fromBundle(extras);
        handler.onResp(resp);
        return true;
    }

    private String findEntryActivity() {
        try {
            ActivityInfo[] activities = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
            if (activities != null) {
                for (ActivityInfo info : activities) {
                    if (info.name.endsWith(ENTRY_ACTIVITY_SUFFIX)) {
                        return info.name;
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
        return null;
    }
}
