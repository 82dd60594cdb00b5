/*
 * Loads the user's ad count and game data from IdiomCommonApi and saves game data to it, sending
 * each outcome to the web page with JsBridge.reportToClient under "getAdCnt", "getGameData" or
 * "saveGameData". Every request parses the user id from UserInfoUtil with Integer.parseInt first,
 * so a missing or non-numeric id throws NumberFormatException in the caller and no request is
 * sent. Network failures and result errors report null. A success whose payload cannot be built
 * reports null for the ad count and an empty object for game data, so the page can tell a bad
 * payload from a failed call. Callers use the shared instance from getInstance.
 */
package com.selrinia.aprilIdiom.module.game;

import com.selrinia.aprilIdiom.dto.BaseDTO;
import com.selrinia.aprilIdiom.dto.GameDataDTO;
import com.selrinia.aprilIdiom.dto.GetAdCntDTO;
import com.selrinia.aprilIdiom.jsbridge.JsBridge;
import com.selrinia.aprilIdiom.net.ApiCallback;
import com.selrinia.aprilIdiom.newapi.IdiomCommonApi;
import com.selrinia.aprilIdiom.util.UserInfoUtil;

import java.util.Map;

import org.json.JSONObject;

import retrofit2.Call;

/**
 * 游戏数据相关的业务实现
 **/
public class GameDataService {

    /**
     * Created on first use by getInstance and kept for the life of the process.
     */
    private static GameDataService instance;

    /**
     * The null check and the creation both run under the class lock, so concurrent first calls get
     * the same instance.
     */
    public static GameDataService getInstance() {
        synchronized (GameDataService.class) {
            if (instance == null) {
                synchronized (GameDataService.class) {
                    instance = new GameDataService();
                }
            }
            return instance;
        }
    }

    /**
     * Success sends {"taskId": taskId, "cnt": result.data}; for task 7 with a count of 3 the page
     * receives {"taskId":7,"cnt":3}.
     */
    public void loadAdCount(int taskId) {
        IdiomCommonApi.getAdCnt(taskId, Integer.parseInt( UserInfoUtil.getUserId()), new ApiCallback<GetAdCntDTO>() {
            @Override
            public void onFailure(Call<GetAdCntDTO> call, Throwable t) {
                // The superclass handling runs before the page is told about the failure.
                super.onFailure(call, t);
                JsBridge.reportToClient("getAdCnt", null);
            }

            @Override
            public void onResultError(BaseDTO base) {
                super.onResultError(base);
                JsBridge.reportToClient("getAdCnt", null);
            }

            @Override
            public void onSuccess(GetAdCntDTO result) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("taskId", taskId);
                    jsonObject.put("cnt", result.data);
                    JsBridge.reportToClient("getAdCnt", jsonObject);
                } catch (Exception e) {
                    // Reached when building the JSON throws, including on a null result, so the
                    // page still gets exactly one reply.
                    JsBridge.reportToClient("getAdCnt", null);
                }
            }
        });
    }

    /**
     * Success converts result.data, treated as a Map, into a JSONObject for the page.
     */
    public void loadGameData() {
        IdiomCommonApi.getGameData( Integer.parseInt( UserInfoUtil.getUserId()), new ApiCallback<GameDataDTO>() {
            @Override
            public void onFailure(Call<GameDataDTO> call, Throwable t) {
                super.onFailure(call, t);
                JsBridge.reportToClient("getGameData", null);
            }

            @Override
            public void onResultError(BaseDTO base) {
                super.onResultError(base);
                JsBridge.reportToClient("getGameData", null);
            }

            @Override
            public void onSuccess(GameDataDTO result) {
                try {
                    JsBridge.reportToClient("getGameData", new JSONObject((Map) result.data));
                } catch (Exception e) {
                    // If the cast or the conversion throws, an empty object is sent instead of
                    // null.
                    JsBridge.reportToClient("getGameData", new JSONObject());
                }
            }
        });
    }

    /**
     * Sends the page's JSON as a string and answers with the response's data map in the same way
     * as loadGameData.
     */
    public void saveGameData(JSONObject jsonObject) {
        IdiomCommonApi.saveGameData( Integer.parseInt(UserInfoUtil.getUserId()), jsonObject.toString(), new ApiCallback<GameDataDTO>() {
            @Override
            public void onFailure(Call<GameDataDTO> call, Throwable t) {
                super.onFailure(call, t);
                JsBridge.reportToClient("saveGameData", null);
            }

            @Override
            public void onResultError(BaseDTO base) {
                super.onResultError(base);
                JsBridge.reportToClient("saveGameData", null);
            }

            @Override
            public void onSuccess(GameDataDTO result) {
                try {
                    JsBridge.reportToClient("saveGameData", new JSONObject((Map) result.data));
                } catch (Exception e) {
                    JsBridge.reportToClient("saveGameData", new JSONObject());
                }
            }
        });
    }
}
