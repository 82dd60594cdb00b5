/*
 * Exercises the bridge's gold and cash-out calls against the fake server: balance reads, grade
 * withdrawals and history. Each test sets the user's gold in BackendState, calls a native method,
 * and checks the event the page receives, the request bodies the server recorded and the gold left
 * over.
 */
package com.selrinia.aprilIdiom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import stubs.server.BackendState;

/** Gold and cash-outs through the bridge. */
public class GoldCashBridgeTest extends AppTestBase {

    @Test
    public void pageReadsGoldCashesOutAndSeesHistory() throws Exception {
        startApp();
        int userId = loginNewUser("Bea");
        BackendState.User user = server.getState().user(userId);
        user.gold = 5000;

        callNative("getGoldCashInfo", "{}");
        JSONObject gold = new JSONObject(awaitEvent("userGold"));
        assertEquals(5000, gold.getInt("goldVal"));
        // Money is gold at 10000 per unit with two decimals, so 5000 gives "0.50". The first grade
        // costs 3000 gold.
        assertEquals("0.50", gold.getString("money"));
        JSONObject grade = gold.getJSONArray("cashInfos").getJSONObject(0);
        assertEquals(1, grade.getInt("id"));
        assertEquals(3000, grade.getInt("goldVal"));
        assertEquals(1, grade.getInt("status"));

        callNative("cash", "{\"cid\":\"1\"}");
        // Grade 1 pays 0.30 and takes its 3000 gold, leaving 5000 − 3000 = 2000. The plain cash
        // call sends serveType 1.
        assertEquals("0.30", new JSONObject(awaitEvent("cashComplete")).getString("money"));
        assertEquals(2000, user.gold);
        assertEquals(1, ((Number) server.getBodies("/v2/app/cashOut").get(0).get("serveType")).intValue());

        callNative("withdrawHistory", "{}");
        JSONArray history = new JSONObject(awaitEvent("withdrawHistory")).getJSONArray("list");
        assertEquals(1, history.length());
        assertEquals("0.30", history.getJSONObject(0).getString("money"));
    }

    @Test
    public void goldCashWithdrawsTheGradeAndRefreshesGold() throws Exception {
        startApp();
        int userId = loginNewUser("Bea");
        server.getState().user(userId).gold = 20000;

        callNative("goldCash", "{\"id\":\"2\",\"serveType\":2,\"taskId\":\"7\"}");

        // Grade 2 pays 1.00 for 10000 gold, leaving 20000 − 10000 = 10000, which the userGold
        // event sent afterwards reports. serveValue carries the grade id as a string.
        assertEquals("1.00", new JSONObject(awaitEvent("cashComplete")).getString("money"));
        Map<String, Object> cashOut = server.getBodies("/v2/app/cashOut").get(0);
        assertEquals("2", cashOut.get("serveValue"));
        assertEquals(2, ((Number) cashOut.get("serveType")).intValue());
        assertEquals(10000, new JSONObject(awaitEvent("userGold")).getInt("goldVal"));
    }

    @Test
    public void refusedAndMalformedRequestsTakeTheirErrorPaths() throws Exception {
        startApp();

        // Not logged in: the server knows no such user.
        callNative("getGoldCashInfo", "{}");
        // The failure event has an empty payload.
        assertEquals("", awaitEvent("userGoldFail"));

        loginNewUser("Bea");

        // No grade id: the server refuses, the page hears cashFail and the toast gives the reason.
        callNative("cash", "{}");
        assertEquals("", awaitEvent("cashFail"));
        // The toast puts the server's message after a fixed prefix.
        assertEquals("提现失败:提现档位不存在", ShadowToast.getTextOfLatestToast());

        // goldCash without serveType is dropped before any request; the next call still runs.
        callNative("goldCash", "{\"id\":\"1\",\"taskId\":\"7\"}");
        callNative("withdrawHistory", "{}");
        assertEquals(0, new JSONObject(awaitEvent("withdrawHistory")).getJSONArray("list").length());
        // The only cashOut body is the one from the refused cash call, so the goldCash call sent
        // nothing.
        assertEquals(1, server.getBodies("/v2/app/cashOut").size());
        assertTrue(eventNames().isEmpty());
    }
}
