/*
 * Static entry points for the app's server calls. Each method packs its arguments into a request
 * object and passes it to the matching IdiomCommonService method. It then enqueues the call, so
 * the request runs asynchronously and the result or failure reaches the given ApiCallback. Every
 * method returns at once with no value of its own. All of them share one service proxy, built from
 * the Retrofit instance inherited from BaseApi.
 */
package com.selrinia.aprilIdiom.newapi;

import com.selrinia.apiutils.util.Logger;
import com.selrinia.aprilIdiom.util.StringUtils;
import com.selrinia.aprilIdiom.dto.AdCntReq;
import com.selrinia.aprilIdiom.dto.AdGroupReq;
import com.selrinia.aprilIdiom.dto.AppUpGradeDto;
import com.selrinia.aprilIdiom.dto.BaseDTO;
import com.selrinia.aprilIdiom.dto.CashOutReq;
import com.selrinia.aprilIdiom.dto.GameDataDTO;
import com.selrinia.aprilIdiom.dto.GetAdCntDTO;
import com.selrinia.aprilIdiom.dto.GetAdReq;
import com.selrinia.aprilIdiom.dto.GetInviteIdDTO;
import com.selrinia.aprilIdiom.dto.GetUserGoldDTO;
import com.selrinia.aprilIdiom.dto.HomeAuditDTO;
import com.selrinia.aprilIdiom.dto.HomeConfigHttpData;
import com.selrinia.aprilIdiom.dto.InviterGoldAndStudentDTO;
import com.selrinia.aprilIdiom.dto.IpErrorReq;
import com.selrinia.aprilIdiom.dto.JudgeRewardAdShowDTO;
import com.selrinia.aprilIdiom.dto.LoginReq;
import com.selrinia.aprilIdiom.dto.LoginResultDto;
import com.selrinia.aprilIdiom.dto.PushDTO;
import com.selrinia.aprilIdiom.dto.ReqDataReport;
import com.selrinia.aprilIdiom.dto.SaveGameDataReq;
import com.selrinia.aprilIdiom.dto.TaskRewardDTO;
import com.selrinia.aprilIdiom.dto.UserInfoReq;
import com.selrinia.aprilIdiom.dto.VersionReq;
import com.selrinia.aprilIdiom.dto.WithdrawDTO;
import com.selrinia.aprilIdiom.dto.WithdrawHistoryDTO;
import com.selrinia.aprilIdiom.net.ApiCallback;
import com.selrinia.aprilIdiom.util.UserInfoUtil;

import java.util.HashMap;

public class IdiomCommonApi extends BaseApi {

    /**
     * Built once when the class loads. BaseApi is initialized before this subclass, so RETROFIT is
     * already set at that point.
     */
    private static final IdiomCommonService SERVICE = RETROFIT.create(IdiomCommonService.class);


    public static void appUpgrade(String appId, ApiCallback<AppUpGradeDto> callback){
        VersionReq versionReq = new VersionReq(appId);
        // enqueue returns immediately. The callback later receives the parsed AppUpGradeDto, or a
        // failure on a network or conversion error, and the other methods here work the same way.
        SERVICE.appUpgrade(versionReq).enqueue(callback);
    }


    /**
     * GetAdReq takes these five values by position. requestId, adCodeId, boxId and userId are all
     * Strings, so swapping two of them still compiles.
     */
    public static void getAd(String requestId,String adCodeId, String boxId, String userId, int adType, ApiCallback<JudgeRewardAdShowDTO> callback){
        GetAdReq getAdReq = new GetAdReq(requestId,adCodeId,boxId,userId,adType);
        SERVICE.getAd(getAdReq).enqueue(callback);
    }

    /**
     * Both ids are ints passed by position to AdCntReq, so reversing them compiles but sends the
     * wrong fields.
     */
    public static void getAdCnt(int taskId, int userId, ApiCallback<GetAdCntDTO> callback){
        AdCntReq adCntReq = new AdCntReq(taskId,userId);
        SERVICE.getAdCnt(adCntReq).enqueue(callback);
    }

    /**
     * Forwards a prebuilt request unchanged. ipError, reportAdInfo, reportDataInfo and
     * saveTaskReward do the same and add nothing to what the caller built.
     */
    public static void getAudit(AdGroupReq adGroupReq,ApiCallback<HomeAuditDTO> callback){
        SERVICE.getAudit(adGroupReq).enqueue(callback);
    }

    public static void getGameData(int userId, ApiCallback<GameDataDTO> callback){
        UserInfoReq req = new UserInfoReq(userId);
        SERVICE.getGameData(req).enqueue(callback);
    }

    public static void getHomeConfig(String userId, ApiCallback<HomeConfigHttpData> callback){
        // userId is a String here but is sent as an int user id; a non-numeric value goes out
        // as 0.
        UserInfoReq userInfoReq = new UserInfoReq(StringUtils.parseIntOrZero(userId));
        SERVICE.getHomeConfig(userInfoReq).enqueue(callback);
    }

    public static void getInviteId(ApiCallback<GetInviteIdDTO> callback){
        Logger.w("getInviteId", "getInviteId");
        // The user id is not a parameter here: it is read from UserInfoUtil when the method runs
        // and converted the same way as in getHomeConfig.
        UserInfoReq userInfoReq = new UserInfoReq(StringUtils.parseIntOrZero(UserInfoUtil.getUserId()));
        SERVICE.getInviteId(userInfoReq).enqueue(callback);
    }

    public static void getUserGold(int uid, ApiCallback<GetUserGoldDTO> callback){
        UserInfoReq userInfoReq = new UserInfoReq(uid);

        SERVICE.getUserGold(userInfoReq).enqueue(callback);
    }

    public static void inviterAndStudent(int uid, ApiCallback<InviterGoldAndStudentDTO> callback){
        UserInfoReq userInfoReq = new UserInfoReq(uid);

        SERVICE.inviterAndStudent(userInfoReq).enqueue(callback);
    }

    public static void ipError(IpErrorReq req, ApiCallback<BaseDTO> callback){
        SERVICE.ipError(req).enqueue(callback);
    }

    /**
     * LoginReq takes seven Strings by position.
     * Swapping two arguments compiles fine and sends the wrong fields.
     */
    public static void login(String unionId, String userName, String avatar, String openId, String inviteId, String testInviteId, String boxId, ApiCallback<LoginResultDto> callback){
        LoginReq loginReq = new LoginReq(unionId, userName, avatar, openId, inviteId, testInviteId, boxId);
        SERVICE.login(loginReq).enqueue(callback);
    }

    /**
     * reportAdInfo and reportDataInfo accept the same ReqDataReport type and differ only in the
     * service method, and so the endpoint. Calling the wrong one still compiles.
     */
    public static void reportAdInfo(ReqDataReport req, ApiCallback<BaseDTO> callback){
        SERVICE.reportAdInfo(req).enqueue(callback);
    }

    public static void reportDataInfo(ReqDataReport req, ApiCallback<BaseDTO> callback){
        SERVICE.reportDataInfo(req).enqueue(callback);
    }

    /**
     * gameData is sent as given. The reply is parsed as GameDataDTO, the same type getGameData
     * returns.
     */
    public static void saveGameData(int uid, String gameData, ApiCallback<GameDataDTO> callback){
        SaveGameDataReq req = new SaveGameDataReq(uid,gameData);
        SERVICE.saveGameData(req).enqueue(callback);
    }
    /**
     * The map becomes the request body as is. No request class fixes its keys or value types, so
     * the caller must supply every field the endpoint expects.
     */
    public static void saveTaskReward(HashMap<String,Object> map, ApiCallback<TaskRewardDTO> callback){
        SERVICE.saveTaskReward(map).enqueue(callback);
    }

    public static void showPushList(Integer uid, ApiCallback<PushDTO> callback){
        UserInfoReq req = new UserInfoReq(uid);
        SERVICE.showPushList(req).enqueue(callback);
    }

    /**
     * CashOutReq takes these seven values by position. Five are Strings, so their order must match
     * the constructor.
     */
    public static void withdraw(String adCodeId, String boxId, int serveType, String serveValue, String userId, String rid, boolean isBindWxWithdraw, ApiCallback<WithdrawDTO> callback){
        CashOutReq req = new CashOutReq(adCodeId, boxId, serveType, serveValue, userId, rid, isBindWxWithdraw);
        SERVICE.withdraw(req).enqueue(callback);
    }

    public static void withdrawDetail(int uid, ApiCallback<WithdrawHistoryDTO> callback){
        UserInfoReq userInfoReq = new UserInfoReq(uid);
        SERVICE.withdrawDetail(userInfoReq).enqueue(callback);
    }



}
