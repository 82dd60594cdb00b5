package com.selrinia.aprilIdiom;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;

import com.selrinia.api.wxapi.WXEntryActivity;
import com.selrinia.aprilIdiom.jsbridge.JsBridge;
import com.selrinia.aprilIdiom.util.UserInfoUtil;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Map;

import stubs.server.BackendState;

/** Jobs 4 and 16: the page's login through WeChat; the wxapi activities' answers. */
public class WeChatJobTest extends AppTestBase {

    /** The next activity the app started whose class is cls (others are passed over). */
    private Intent nextStarted(Class<?> cls) {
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
        resp.fromBundle(authAnswer.getExtras());
        resp.code = server.getState().issueWeChatCode(nickname, "https://thirdwx.example/" + nickname + ".png");
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        return new Intent(authAnswer).putExtras(extras);
    }

    private JsBridge nativeApi() {
        return (JsBridge) shadowOf(webView()).getJavascriptInterface("nativeApi");
    }

    /** [event, param] of the last callClient(...) the app evaluated in the page. */
    private JSONArray lastCallClient() throws Exception {
        String js = shadowOf(webView()).getLastEvaluatedJavascript();
        return new JSONArray("[" + js.substring(js.indexOf('(') + 1, js.lastIndexOf(')')) + "]");
    }

    @Test
    public void pageLoginGoesThroughWeChatAndServerToLoginComplete() throws Exception {
        startApp();
        nativeApi().callNative("login", "{}");
        Intent answer = nextStarted(WXEntryActivity.class);
        Robolectric.buildActivity(WXEntryActivity.class, approveAs(answer, "小满")).setup();

        await(() -> String.valueOf(shadowOf(webView()).getLastEvaluatedJavascript()).contains("loginComplete"));
        BackendState.User user = server.getState().users().get(0);
        assertEquals("小满", user.userName);
        Map<String, Object> token = server.getBodies("/sns/oauth2/access_token").get(0);
        assertEquals("wx_april_idiom", token.get("appid"));
        assertEquals(user.openId, server.getBodies("/sns/userinfo").get(0).get("openid"));
        JSONObject param = new JSONObject(lastCallClient().getString(1));
        assertEquals(user.id, param.getInt("userId"));
        assertEquals(user.md5User, param.getString("sign"));
        assertEquals(String.valueOf(user.id), UserInfoUtil.getUserId());
    }
}
