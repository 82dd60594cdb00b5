/*
 * Calls the page bridge through callNative and reads each reply with awaitEvent, checking both the
 * event payload and what the fake server holds in BackendState. Game data is a JSON object saved
 * for each user, and ad counts are read for each task id from the user's taskCounts.
 */
package com.selrinia.aprilIdiom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.selrinia.aprilIdiom.util.UserInfoUtil;

import org.json.JSONObject;
import org.junit.Test;

import stubs.server.BackendState;

/** The page's game data and ad counts, kept by the server. */
public class GameDataBridgeTest extends AppTestBase {

    @Test
    public void pageSavesAndReadsGameDataAndAdCountFromServer() throws Exception {
        startApp();
        int userId = loginNewUser("gamer");

        // The server keeps JSON numbers as doubles, so level 3 reads back there as 3.0.
        callNative("saveGameData", "{\"level\":3,\"stars\":[1,2]}");
        JSONObject saved = new JSONObject(awaitEvent("saveGameData"));
        assertEquals(3, saved.getInt("level"));
        BackendState.User user = server.getState().user(userId);
        assertEquals(3.0, user.gameData.get("level"));

        callNative("getGameData", "{}");
        JSONObject read = new JSONObject(awaitEvent("getGameData"));
        assertEquals(3, read.getInt("level"));
        assertEquals(2, read.getJSONArray("stars").getInt(1));

        // The count is written straight into server state, so the reply shows it comes from the
        // server.
        user.taskCounts.put(7, 2);
        callNative("getAdCnt", "{\"taskId\":\"7\"}");
        JSONObject count = new JSONObject(awaitEvent("getAdCnt"));
        assertEquals(7, count.getInt("taskId"));
        assertEquals(2, count.getInt("cnt"));
    }

    @Test
    public void missingTaskIdDropsTheCallAndUnknownUserGetsNull() throws Exception {
        startApp();
        loginNewUser("gamer");

        // No taskId: the call is dropped before any request, and the bridge goes on working.
        callNative("getAdCnt", "{}");
        callNative("getAdCnt", "{\"taskId\":\"5\"}");
        assertEquals(5, new JSONObject(awaitEvent("getAdCnt")).getInt("taskId"));
        // Only the taskId 5 call reached the endpoint, and no events are left waiting.
        assertEquals(1, server.getBodies("/v2/app/zombie/getAdCnt").size());
        assertTrue(eventNames().isEmpty());

        // A stored user the server doesn't know: the server refuses, the page gets no data.
        UserInfoUtil.setUserId("99999");
        callNative("getGameData", "{}");
        // When the server refuses, the page gets an empty payload.
        assertEquals("", awaitEvent("getGameData"));
    }
}
