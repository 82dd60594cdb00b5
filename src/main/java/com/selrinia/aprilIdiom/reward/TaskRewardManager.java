/*
 * Submits a completed task's reward claim and drives the follow-up UI from the server's answer.
 * submitTaskReward converts the request model to a map, adds the checkHttpData list (which
 * SignInterceptor leaves out of the signature) and posts it. On success it may open the
 * after-reward dialog, chain a withdrawal for task 20, or stop early with an interstitial for task
 * 41. It then pushes game data to the page as "videoAdComplete" and shows an interstitial when the
 * audit info allows. On a business error it hides the dialog's again button, shows the server
 * message in a toast and shows an interstitial.
 */
package com.selrinia.aprilIdiom.reward;

import android.widget.Toast;

import com.selrinia.aprilIdiom.net.ApiCallback;
import com.selrinia.aprilIdiom.dto.BaseDTO;
import com.selrinia.aprilIdiom.dto.TaskRewardDTO;
import com.selrinia.aprilIdiom.dto.TaskRewardReqModel;
import com.selrinia.aprilIdiom.jsbridge.JsBridge;
import com.selrinia.aprilIdiom.module.splash.SplashActivity;
import com.selrinia.aprilIdiom.newapi.IdiomCommonApi;
import com.selrinia.aprilIdiom.uiwidget.dialog.AfterRewardAgainDialog;
import com.selrinia.aprilIdiom.util.ActivityHolder;
import com.selrinia.aprilIdiom.util.RequestParamUtil;
import com.selrinia.aprilIdiom.withdraw.WithdrawManager;

import app.ad.banner.RewardVideoAdManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 任务奖励领取
 */
public class TaskRewardManager {

    private static TaskRewardManager instance;

    public static TaskRewardManager getInstance() {
        synchronized (TaskRewardManager.class) {
            if (instance == null) {
                synchronized (TaskRewardManager.class) {
                    instance = new TaskRewardManager();
                }
            }
            return instance;
        }
    }

    public void submitTaskReward(TaskRewardReqModel taskRewardModel, AfterRewardAgainDialog afterRewardAgainDialog, List<Map<String, Object>> checkHttpData) {
        HashMap<String, Object> params = RequestParamUtil.toMap(taskRewardModel);
        params.put("checkHttpData",checkHttpData);

        IdiomCommonApi.saveTaskReward(params, new ApiCallback<TaskRewardDTO>() {

            // These overrides only delegate to ApiCallback, so failure, finish, exception and
            // response handling are the base class's.
            @Override
            public void onFailure(Call<TaskRewardDTO> call, Throwable t) {
                super.onFailure(call, t);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onException(Exception e) {
                super.onException(e);
            }

            @Override
            public void onResultError(BaseDTO baseDto) {
                // The dialog argument may be null, and its again button is hidden only when a
                // dialog is given.
                if(afterRewardAgainDialog != null){
                    afterRewardAgainDialog.missAgainButton();
                }
                Toast.makeText(ActivityHolder.activity,baseDto.message,Toast.LENGTH_SHORT).show();
                RewardVideoAdManager.getInstance().showInterstitialAd();
                super.onResultError(baseDto);
            }

            @Override
            public void onResponse(Call<TaskRewardDTO> call, Response<TaskRewardDTO> response) {
                super.onResponse(call, response);
            }

            @Override
            public void onSuccess(TaskRewardDTO dto) throws JSONException {
                JSONObject jo = new JSONObject();
                // When goldMoreData is present the after-reward dialog opens with its gold value,
                // status and id. Without gameData the page gets a bare videoAdComplete here,
                // because the gameData block below will not send one.
                if (dto.data.goldMoreData != null) {
                    RewardVideoAdManager.getInstance().showAfterRewardDialog(dto.data.goldMoreData.goldVal, dto.data.goldMoreData.moreStatus, dto.data.goldMoreData.moreId);
                    if (dto.data.gameData == null) {
                        JsBridge.reportToClient("videoAdComplete", null);
                    }
                    // Only tasks 20 and 41 branch further. Other task ids go on to the gameData
                    // and audit steps below.
                    switch (taskRewardModel.getTaskId()) {
                        case 20:
                            // Task 20 goes straight on to a withdrawal with pay type 2. It reuses
                            // the claim's ad code, cash id and request id, and isBindWxWithdraw
                            // false.
                            WithdrawManager.getInstance().requestWithdraw(taskRewardModel.getAdCodeId(), 2, String.valueOf(taskRewardModel.getCashId()), taskRewardModel.getRequestId(), false);
                            break;
                        case 41:
                            RewardVideoAdManager.getInstance().showInterstitialAd();
                            // Task 41 returns here, which skips the gameData event and the
                            // audit-based interstitial below.
                            return;
                    }
                }
                // Runs whether or not goldMoreData was present, except for the task-41 return. The
                // gameData fields are copied into one object and sent with videoAdComplete.
                if (dto.data.gameData != null) {
                    jo.put("showName", dto.data.gameData.getShowName());
                    jo.put("imgUrl", dto.data.gameData.getImgUrl());
                    jo.put("showReward", dto.data.gameData.getShowReward());
                    jo.put("reward", dto.data.gameData.getReward());
                    jo.put("info", dto.data.gameData.getInfo());
                    jo.put("rewardType", dto.data.gameData.getRewardType());
                    jo.put("status", dto.data.gameData.isStatus());
                    jo.put("id", dto.data.gameData.getId());
                    JsBridge.reportToClient("videoAdComplete", jo);
                    jo.toString();
                }

                // Reached on every success except task 41 with goldMoreData, which returned
                // earlier.
                if (SplashActivity.auditInfo.showInterAd) {
                    RewardVideoAdManager.getInstance().showInterstitialAd();
                }
            }

        });
    }
}
