/*
 * Handles cash withdrawals and the withdrawal history for the web page. queryWithdrawHistory
 * fetches the user's records and sends them as a "withdrawHistory" event, with an empty object as
 * the fallback. requestWithdraw sends a withdrawal with the device id, the user id and the
 * caller's ad code, cash id and request id. On success it refreshes the gold balance for pay types
 * 2 and 4 and sends "cashComplete" with the shown amount. A business or transport failure sends
 * "cashFail" and shows a toast. The manager is a lazily created singleton.
 */
package com.selrinia.aprilIdiom.withdraw;

import com.hjq.toast.ToastUtils;
import com.selrinia.aprilIdiom.net.ApiCallback;
import com.selrinia.aprilIdiom.dto.BaseDTO;
import com.selrinia.aprilIdiom.dto.WithdrawDTO;
import com.selrinia.aprilIdiom.dto.WithdrawHistoryDTO;
import com.selrinia.aprilIdiom.application.SdkInitializer;
import com.selrinia.aprilIdiom.gold.UserGoldManager;
import com.selrinia.aprilIdiom.jsbridge.JsBridge;
import com.selrinia.aprilIdiom.network.logReport.ReportHelper;
import com.selrinia.aprilIdiom.network.logReport.TrackTypeEnum;
import com.selrinia.aprilIdiom.newapi.IdiomCommonApi;
import com.selrinia.aprilIdiom.util.StringUtils;
import com.selrinia.aprilIdiom.util.UserInfoUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

/**
 * 提现服务
 */
public class WithdrawManager {

    private static WithdrawManager instance;
    private String boxId;

    public static WithdrawManager getInstance() {
        synchronized (WithdrawManager.class) {
            if (instance == null) {
                synchronized (WithdrawManager.class) {
                    instance = new WithdrawManager();
                }
            }
            return instance;
        }
    }


    public void queryWithdrawHistory(Integer userId) {
        IdiomCommonApi.withdrawDetail(userId, new ApiCallback<WithdrawHistoryDTO>() {
            @Override
            public void onSuccess(WithdrawHistoryDTO dto) throws JSONException {
                try {
                    // dto.data is cast to a raw Map and wrapped. If that fails for any reason,
                    // including a null or non-map value, the page gets an empty object instead, so
                    // it always receives an event.
                    JSONObject jo = new JSONObject((Map) dto.data);
                    JsBridge.reportToClient("withdrawHistory", jo);
                } catch (Exception e) {
                    JsBridge.reportToClient("withdrawHistory", new JSONObject());
                }
            }
        });
    }

    /**
     * This overwrites the boxId field with the current device id on every call. payType decides
     * which tracking runs after success.
     */
    public void requestWithdraw(String adCode, int payType, String cashId,
                                 String requestId, boolean isBindWxWithdraw) {

        boxId = SdkInitializer.getInstance().getShumeiDeviceId();
        String userId = UserInfoUtil.getUserId();

        //提现申请
        ReportHelper.reportElement(TrackTypeEnum.withdrawRequest.getOrigin(),null);
        IdiomCommonApi.withdraw(adCode, boxId,payType, cashId, userId,requestId, isBindWxWithdraw, new ApiCallback<WithdrawDTO>() {
            private void trackSuccess(int payType) {
                // Pay types 1, 3 and any unlisted value do nothing. Type 2 falls through into 4,
                // so both report goldWithdrawSuccess and reload the balance through
                // UserGoldManager, which raises a fresh userGold event.
                switch (payType) {
                    case 1:
                    case 3:
                    default:
                        break;
                    case 2:
                        //修金果埋点
                    case 4:
                        ReportHelper.reportElement(TrackTypeEnum.goldWithdrawSuccess.getOrigin(),null);
                        UserGoldManager.getInstance().requestUserGold();
                        break;
                }
            }

            @Override
            public void onResultError(BaseDTO dto) {
                super.onResultError(dto);
                JsBridge.reportToClient("cashFail", null);
                // A blank server message leaves only the prefix in the toast.
                ToastUtils.show("提现失败:" + (StringUtils.isBlankText(dto.message) ? "" : dto.message));
            }

            @Override
            public void onSuccess(WithdrawDTO dto) {
                trackSuccess(payType);
                // cashComplete is sent only when showMoney is present. Otherwise the page gets no
                // event on success apart from the tracking.
                if (dto.data.showMoney != null) {
                    JSONObject jo = new JSONObject();
                    try {
                        jo.put("money", dto.data.showMoney);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    JsBridge.reportToClient("cashComplete", jo);
                }
            }

            @Override
            public void onFailure(Call<WithdrawDTO> call, Throwable t) {
                // super runs first, so onFinish and onException fire before the failure event and
                // the toast.
                super.onFailure(call, t);
                JsBridge.reportToClient("cashFail", null);
                ToastUtils.show("提现失败");
            }
        });
    }
}
