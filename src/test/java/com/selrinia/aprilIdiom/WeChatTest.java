/*
 * Tests the WeChat paths end to end: the page asks for login through the bridge, the app starts
 * WXEntryActivity with the sign-in request, and the test plays the WeChat app by building
 * WXEntryActivity with an answer intent. The backend then records the token exchange, the user
 * info call and the app login. Share and pay answers go through WXEntryActivity and
 * WXPayEntryActivity to the listeners held by WeChatManager.instance, which must be cleared after
 * each answer. nextStarted, approveAs and lastCallClient are the shared steps: find the started
 * activity, build the approved answer, and read the last callClient the page received.
 */
package com.selrinia.aprilIdiom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.selrinia.api.enums.Scene;
import com.selrinia.api.wxapi.WXEntryActivity;
import com.selrinia.api.wxapi.WXPayEntryActivity;
import com.selrinia.aprilIdiom.module.share.ShareActivity;
import com.selrinia.aprilIdiom.util.UserInfoUtil;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbase.ConstantsAPI;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.WXApiStandIn;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import ad.core.WeChatManager;
import app.wechat.callback.AuthStateListener;
import app.wechat.callback.ShareResultListener;
import stubs.server.BackendState;

/**
 * The page's login through WeChat, the invite share from ShareActivity, and the
 * WeChat answers the wxapi activities hand on.
 */
public class WeChatTest extends AppTestBase {

    /** The next activity the app started whose class is cls (others are passed over). */
    private Intent nextStarted(Class<?> cls) {
        // Polls for up to 20 seconds of wall time, advancing the app 100 ms whenever no intent is
        // queued; intents for other classes are consumed and dropped, so a later call cannot see
        // them.
        long end = System.currentTimeMillis() + 20_000;
        while (System.currentTimeMillis() < end) {
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next == null) {
                advance(100);
            } else if (next.getComponent() != null && next.getComponent().getClassName().equals(cls.getName())) {
                return next;
            }
        }
        throw new AssertionError("not started: " + cls.getName());
    }

    /**
     * The WeChat app's part: the user approves the sign-in as the given WeChat account, so the
     * answer carries the code WeChat's server issued for it.
     */
    private Intent approveAs(Intent authAnswer, String nickname) {
        SendAuth.Resp resp = new SendAuth.Resp();
        // Reads the fields of the request's answer out of the intent so the reply still pairs with
        // that request; only code is replaced afterwards.
        resp.fromBundle(authAnswer.getExtras());
        // The backend issues a code bound to this nickname and avatar URL, so the later token
        // exchange and userinfo calls resolve to that account.
        resp.code = server.getState().issueWeChatCode(nickname, "https://thirdwx.example/" + nickname + ".png");
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        // Copying the intent keeps its component and extras, and putExtras overlays the serialized
        // answer on top of them.
        return new Intent(authAnswer).putExtras(extras);
    }

    /** [event, param] of the last callClient(...) the app evaluated in the page. */
    private JSONArray lastCallClient() throws Exception {
        String js = shadowOf(webView()).getLastEvaluatedJavascript();
        // Takes the text between the first '(' and the last ')' and wraps it in brackets, so a
        // script like callClient("loginComplete", "{...}") parses to a two-element array; the
        // param arrives as a JSON string, which is why callers parse element 1 again.
        return new JSONArray("[" + js.substring(js.indexOf('(') + 1, js.lastIndexOf(')')) + "]");
    }

    @Test
    public void pageLoginGoesThroughWeChatAndServerToLoginComplete() throws Exception {
        startApp();
        page().callNative("login", "{}");
        Intent answer = nextStarted(WXEntryActivity.class);
        // Building WXEntryActivity with the approved answer stands for WeChat returning to the
        // app.
        Robolectric.buildActivity(WXEntryActivity.class, approveAs(answer, "小满")).setup();

        // String.valueOf keeps the check from failing on null before any script has been
        // evaluated.
        await(() -> String.valueOf(shadowOf(webView()).getLastEvaluatedJavascript()).contains("loginComplete"));
        BackendState.User user = server.getState().users().get(0);
        assertEquals("小满", user.userName);
        Map<String, Object> token = server.getBodies("/sns/oauth2/access_token").get(0);
        // The token exchange must carry the app's own WeChat appid, and userinfo the openid the
        // backend holds for the new user.
        assertEquals("wx_april_idiom", token.get("appid"));
        assertEquals(user.openId, server.getBodies("/sns/userinfo").get(0).get("openid"));
        // The login payload's userId and sign must be the backend user's id and md5User, and the
        // same id is saved locally.
        JSONObject param = new JSONObject(lastCallClient().getString(1));
        assertEquals(user.id, param.getInt("userId"));
        assertEquals(user.md5User, param.getString("sign"));
        assertEquals(String.valueOf(user.id), UserInfoUtil.getUserId());

        // the next login reuses the saved session: no second sign-in through WeChat
        webView().evaluateJavascript("marker()", null);
        page().callNative("login", "{}");
        advance(100);
        assertEquals("loginComplete", lastCallClient().getString(0));
        assertEquals(user.id, new JSONObject(lastCallClient().getString(1)).getInt("userId"));
        // No queued intent means WeChat was not opened again, and the login endpoint still has
        // only one body.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(1, server.getBodies("/v2/app/login").size());
    }

    @Test
    public void signInNotCompletedEndsWithoutServerLogin() {
        startApp();
        // Both a cancel and a denial must clear the auth callback and show exactly one toast per
        // attempt.
        for (int errCode : new int[]{BaseResp.ErrCode.ERR_USER_CANCEL, BaseResp.ErrCode.ERR_AUTH_DENIED}) {
            int toasts = ShadowToast.shownToastCount();
            page().callNative("login", "{}");
            SendAuth.Resp resp = new SendAuth.Resp();
            resp.errCode = errCode;
            Bundle extras = new Bundle();
            resp.toBundle(extras);
            // replaceExtras swaps the request's extras for a bare answer carrying only errCode.
            Robolectric.buildActivity(WXEntryActivity.class, nextStarted(WXEntryActivity.class).replaceExtras(extras)).setup();
            assertNull(WeChatManager.instance.getAuthCallback());
            assertEquals(toasts + 1, ShadowToast.shownToastCount());
            assertEquals("微信登录异常", ShadowToast.getTextOfLatestToast());
        }
        // a code WeChat's server never issued is refused at the token exchange
        page().callNative("login", "{}");
        SendAuth.Resp forged = new SendAuth.Resp();
        forged.code = "not-issued";
        Bundle forgedExtras = new Bundle();
        forged.toBundle(forgedExtras);
        Robolectric.buildActivity(WXEntryActivity.class, nextStarted(WXEntryActivity.class).replaceExtras(forgedExtras)).setup();
        // The refusal comes after a backend round trip, so the test waits for the callback to
        // clear before checking the recorded requests.
        await(() -> WeChatManager.instance.getAuthCallback() == null);
        // Exactly one token request and nothing after it: no userinfo call, no app login and no
        // saved user id.
        assertEquals(1, server.getBodies("/sns/oauth2/access_token").size());
        assertTrue(server.getBodies("/sns/userinfo").isEmpty());
        assertTrue(server.getBodies("/v2/app/login").isEmpty());
        assertEquals("", UserInfoUtil.getUserId());
    }

    /** The page's login through WeChat as the given account; returns the server's user. */
    private BackendState.User loginWithWeChat(String nickname) {
        page().callNative("login", "{}");
        Robolectric.buildActivity(WXEntryActivity.class, approveAs(nextStarted(WXEntryActivity.class), nickname)).setup();
        // A non-empty user id in UserInfoUtil marks the whole login as finished; users().get(0)
        // relies on this being the only user created.
        await(() -> !UserInfoUtil.getUserId().isEmpty());
        return server.getState().users().get(0);
    }

    @Test
    public void inviteButtonSharesTheQrCodeOfTheInviteLinkToWeChat() throws Exception {
        startApp();
        BackendState.User user = loginWithWeChat("阿福");
        // The page's clickShare event log is what opens ShareActivity.
        page().callNative("eventLog", "{\"type\":\"clickShare\"}");
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, nextStarted(ShareActivity.class)).setup().get();
        share.findViewById(R.id.btn_share_invite).performClick();

        SendMessageToWX.Req req = WXApiStandIn.getLastShareReq();
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        // Decodes the shared image bytes, feeds their pixels to ZXing and expects the QR text to
        // be the invite link carrying appId 3 and the user's id.
        byte[] png = ((WXImageObject) req.message.mediaObject).imageData;
        Bitmap image = BitmapFactory.decodeByteArray(png, 0, png.length);
        int[] pixels = new int[image.getWidth() * image.getHeight()];
        image.getPixels(pixels, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
        BinaryBitmap qr = new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(image.getWidth(), image.getHeight(), pixels)));
        assertEquals(server.getBaseUrl() + "share?appId=3&inviteId=" + user.id,
                new QRCodeReader().decode(qr).getText());
        assertNotNull(req.message.thumbData);
        // The share's answer comes back as a send-message command, and WXEntryActivity finishes
        // after handling it.
        Intent answer = nextStarted(WXEntryActivity.class);
        assertEquals(ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX, BaseResp.typeOf(answer.getExtras()));
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class, answer).setup().get().isFinishing());
    }

    @Test
    public void shareAnswersReachTheShareListenerOnce() {
        startApp();
        List<String> seen = new ArrayList<>();
        ShareResultListener listener = new ShareResultListener() {
            public void onShareStart() { seen.add("start"); }
            public void onShareSuccess(SendMessageToWX.Resp r) { seen.add("success"); }
            public void onShareReset() { seen.add("reset"); }
            public void onShareCancel(SendMessageToWX.Resp r) { seen.add("cancel"); }
            public void onShareError(SendMessageToWX.Resp r) { seen.add("error"); }
            public void onShareDenied(SendMessageToWX.Resp r) { seen.add("denied"); }
            public void onShareUnsupported(SendMessageToWX.Resp r) { seen.add("unsupported"); }
        };
        // Any bitmap serves here, since only the answers' routing is checked.
        Bitmap image = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        int[] answers = {BaseResp.ErrCode.ERR_OK, BaseResp.ErrCode.ERR_USER_CANCEL, BaseResp.ErrCode.ERR_AUTH_DENIED,
                BaseResp.ErrCode.ERR_SENT_FAILED, -1};
        // Each round shares again because the listener is cleared after every answer; the answer
        // intent keeps its request fields and only errCode is overwritten.
        for (int errCode : answers) {
            WeChatManager.instance.shareImage(image, Scene.Timeline, listener, 35, 70);
            assertEquals(SendMessageToWX.Req.WXSceneTimeline, WXApiStandIn.getLastShareReq().scene);
            Intent answer = nextStarted(WXEntryActivity.class);
            SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
            resp.fromBundle(answer.getExtras());
            resp.errCode = errCode;
            Bundle extras = new Bundle();
            resp.toBundle(extras);
            Robolectric.buildActivity(WXEntryActivity.class, answer.replaceExtras(extras)).setup();
            // The listener is dropped after each answer, so no answer can be reported twice.
            assertNull(WeChatManager.instance.getShareListener());
        }
        // ERR_SENT_FAILED maps to unsupported and the unknown code -1 to error; start and reset
        // must never be called.
        assertEquals(Arrays.asList("success", "cancel", "denied", "unsupported", "error"), seen);
    }

    @Test
    public void payAnswersReachThePayListenerOnce() {
        startApp();
        List<String> seen = new ArrayList<>();
        AuthStateListener listener = new AuthStateListener() {
            public void onCancel() { seen.add("cancel"); }
            public void onSuccess() { seen.add("success"); }
            public void onError() { seen.add("error"); }
            public void onFailure(Integer code, String resp) { seen.add("failure " + code + " " + resp); }
        };
        int[] answers = {BaseResp.ErrCode.ERR_OK, BaseResp.ErrCode.ERR_AUTH_DENIED, BaseResp.ErrCode.ERR_USER_CANCEL, -1};
        for (int errCode : answers) {
            // The pay listener is set again each round because handling an answer clears it.
            WeChatManager.instance.setPayListener(listener);
            // the WeChat app's answer to a payment
            PayResp resp = new PayResp();
            resp.errCode = errCode;
            // Only the -1 answer carries an error text, which must reach onFailure together with
            // the code.
            resp.errStr = errCode == -1 ? "签名错误" : null;
            Bundle extras = new Bundle();
            resp.toBundle(extras);
            Robolectric.buildActivity(WXPayEntryActivity.class, new Intent(app, WXPayEntryActivity.class).putExtras(extras)).setup();
            assertNull(WeChatManager.instance.getPayListener());
        }
        // ERR_AUTH_DENIED reaches onError and ERR_USER_CANCEL onCancel, while -1 reaches onFailure
        // with its code and text.
        assertEquals(Arrays.asList("success", "error", "cancel", "failure -1 签名错误"), seen);
    }
}
