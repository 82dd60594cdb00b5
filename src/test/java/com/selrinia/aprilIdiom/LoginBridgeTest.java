/*
 * Covers the page's login call. A first login goes through WeChat sign-in, done by loginNewUser,
 * and then the server's login endpoint; a stored user is answered locally. Every login also
 * triggers a config fetch, whose group id ends up in the ad SDK's custom map for the rewarded
 * placement. A cancelled WeChat sign-in ends with a toast and no request.
 */
package com.selrinia.aprilIdiom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.selrinia.aprilIdiom.application.SdkInitializer;
import com.selrinia.aprilIdiom.util.UserInfoUtil;
import com.selrinia.base.AppConstants;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import ad.core.WeChatManager;
import app.wechat.callback.WeChatAuthCallback;
import com.anythink.core.api.ATSDK;
import stubs.server.BackendState;

/** The page's "login" (server login after WeChat, or the stored user) and the config refresh. */
public class LoginBridgeTest extends AppTestBase {

    @Test
    public void newUserLogsInAtServerAndConfigGroupIsApplied() throws Exception {
        startApp();
        // Set before login so that the config fetched after it carries group 7.
        server.getState().settings.groupId = 7;

        int userId = loginNewUser("Ann");

        List<Map<String, Object>> logins = server.getBodies("/v2/app/login");
        assertEquals(1, logins.size());
        // The body carries the WeChat union and open ids, the user name, and the Shumei device id
        // as boxId.
        assertEquals("u-Ann", logins.get(0).get("unionId"));
        assertEquals("o-Ann", logins.get(0).get("openId"));
        assertEquals("Ann", logins.get(0).get("userName"));
        assertEquals(SdkInitializer.getInstance().getShumeiDeviceId(), logins.get(0).get("boxId"));
        BackendState.User user = server.getState().user(userId);
        assertEquals("Ann", user.userName);
        // The id and md5User returned by the server are stored locally through UserInfoUtil.
        assertEquals(String.valueOf(userId), UserInfoUtil.getUserId());
        assertEquals(user.md5User, UserInfoUtil.getMd5User());

        // The config is applied later, so the test polls the SDK map until group_id 7 appears.
        await(() -> rewardGroup() != null && rewardGroup() == 7);
        assertEquals(userId, ((Number) server.getBodies("/v2/app/init/config").get(0).get("userId")).intValue());
    }

    @Test
    public void storedUserLogsInWithoutServerLogin() throws Exception {
        startApp();
        int userId = loginNewUser("Ann");
        String sign = server.getState().user(userId).md5User;

        // With a user stored, login answers at once with userId and the stored md5User as sign.
        // The server login count stays at 1, but the config is fetched a second time.
        callNative("login", "");
        JSONObject stored = new JSONObject(awaitEvent("loginComplete"));
        assertEquals(String.valueOf(userId), stored.getString("userId"));
        assertEquals(sign, stored.getString("sign"));
        assertEquals(1, server.getBodies("/v2/app/login").size());
        await(() -> server.getBodies("/v2/app/init/config").size() == 2);
    }

    @Test
    public void cancelledWeChatSignInSendsNoLogin() throws Exception {
        startApp();
        WeChatAuthCallback before = WeChatManager.INSTANCE.getAuthCallback();
        callNative("login", "");
        // The callback is installed later; waiting for it to change makes sure the sign-in request
        // has reached WeChatManager before it is cancelled.
        await(() -> WeChatManager.INSTANCE.getAuthCallback() != before);

        WeChatManager.INSTANCE.getAuthCallback().onCancel();

        assertEquals("微信登录异常", ShadowToast.getTextOfLatestToast());
        assertTrue(eventNames().isEmpty());
        assertTrue(server.getBodies("/v2/app/login").isEmpty());
        // No user id is stored.
        assertEquals("", UserInfoUtil.getUserId());
    }

    /** The group id the ad SDK holds for the rewarded placement (the stand-in keeps it unexported). */
    @SuppressWarnings("unchecked")
    private Integer rewardGroup() {
        try {
            // Reads the static map keyed by placement id through reflection. A missing entry gives
            // null, so the await keeps polling.
            Field f = ATSDK.class.getDeclaredField("PLACEMENT_CUSTOM_MAPS");
            f.setAccessible(true);
            Map<String, Object> custom = ((Map<String, Map<String, Object>>) f.get(null))
                    .get(AppConstants.getInstance().getAD_CODE_ID_REWARD());
            return custom == null ? null : (Integer) custom.get("group_id");
        } catch (ReflectiveOperationException e) {
            // A missing field becomes a test failure instead of a checked exception.
            throw new AssertionError(e);
        }
    }
}
