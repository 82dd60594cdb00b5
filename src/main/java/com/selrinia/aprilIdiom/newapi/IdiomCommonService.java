/*
 * Retrofit interface that declares the server endpoints. Retrofit generates its implementation:
 * each method sends an HTTP POST to its path, with the argument serialized as the body by the
 * converter RetrofitProvider configures. The response is parsed into the Call's type.
 * IdiomCommonApi wraps every method here in a static call that enqueues it.
 */
package com.selrinia.aprilIdiom.newapi;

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

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface IdiomCommonService {



    /**
     * Each path starts with a slash, so Retrofit resolves it against the host of the base URL and
     * drops any path segments the base URL has.
     */
    @POST("/v2/app/init/version")
    Call<AppUpGradeDto> appUpgrade(@Body VersionReq versionReq);

    @POST("/v2/app/getAd")
    Call<JudgeRewardAdShowDTO> getAd(@Body GetAdReq getAdReq);

    @POST("/v2/app/zombie/getAdCnt")
    Call<GetAdCntDTO> getAdCnt(@Body AdCntReq adCntReq);

    @POST("/v2/app/init/getAdGroup")
    Call<HomeAuditDTO> getAudit(@Body AdGroupReq adGroupReq);


    @POST("/v2/app/zombie/getGameData")
    Call<GameDataDTO> getGameData(@Body UserInfoReq req);

    @POST("/v2/app/init/config")
    Call<HomeConfigHttpData> getHomeConfig(@Body UserInfoReq userInfoReq);

    @POST("/v2/app/init/getInviteId")
    Call<GetInviteIdDTO> getInviteId(@Body UserInfoReq userInfoReq);

    /**
     * Method names need not match paths: getUserGold posts to getCashInfo, and getAudit posts to
     * getAdGroup.
     */
    @POST("/v2/app/gold/getCashInfo")
    Call<GetUserGoldDTO> getUserGold(@Body UserInfoReq userInfoReq);

    @POST("/v2/app/gold/getInviterGold")
    Call<InviterGoldAndStudentDTO> inviterAndStudent(@Body UserInfoReq userInfoReq);

    @POST("/v2/app/ipError")
    Call<BaseDTO> ipError(@Body IpErrorReq req);

    @POST("/v2/app/login")
    Call<LoginResultDto> login(@Body LoginReq loginReq);

    /**
     * reportAdInfo and reportDataInfo take the same body type and differ only in path.
     */
    @POST("/v2/app/ad/log")
    Call<BaseDTO> reportAdInfo(@Body ReqDataReport reqDataReport);

    @POST("/v2/app/log")
    Call<BaseDTO> reportDataInfo(@Body ReqDataReport reqDataReport);

    /**
     * The reply type is the same GameDataDTO that getGameData returns.
     */
    @POST("/v2/app/zombie/saveGameData")
    Call<GameDataDTO> saveGameData(@Body SaveGameDataReq saveGameDataReq);

    /**
     * The body is a plain Map, so its entries are serialized as given, with no request class
     * fixing the field names.
     */
    @POST("/v2/app/saveTask")
    Call<TaskRewardDTO> saveTaskReward(@Body Map<String,Object> map);

    @POST("/v2/app/msgList")
    Call<PushDTO> showPushList(@Body UserInfoReq userInfoReq);

    @POST("/v2/app/cashOut")
    Call<WithdrawDTO> withdraw(@Body CashOutReq cashOutReq);

    @POST("/v2/app/getUserCashDetail")
    Call<WithdrawHistoryDTO> withdrawDetail(@Body UserInfoReq userInfoReq);
}
