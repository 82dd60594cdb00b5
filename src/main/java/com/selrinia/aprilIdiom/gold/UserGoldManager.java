/*
 * Fetches the current user's gold balance and cash-out tiers from the server and passes them to
 * the web page as a JSON event. requestUserGold logs a report element and sends the request with
 * the numeric user id. On success it flattens the response DTO into a JSONObject with a cashInfos
 * array and raises the "userGold" event through JsBridge. A business failure instead shows a toast
 * and raises "userGoldFail". The manager is a lazily created process-wide singleton.
 */
package com.selrinia.aprilIdiom.gold;

import com.hjq.toast.ToastUtils;
import com.selrinia.aprilIdiom.jsbridge.JsBridge;
import com.selrinia.aprilIdiom.net.ApiCallback;
import com.selrinia.aprilIdiom.dto.BaseDTO;
import com.selrinia.aprilIdiom.dto.GetUserGoldDTO;
import com.selrinia.aprilIdiom.dto.GoldGradeInfo;
import com.selrinia.aprilIdiom.network.logReport.ReportHelper;
import com.selrinia.aprilIdiom.newapi.IdiomCommonApi;
import com.selrinia.aprilIdiom.util.StringUtils;
import com.selrinia.aprilIdiom.util.UserInfoUtil;
import com.selrinia.aprilIdiom.withdraw.WithdrawManager;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserGoldManager {

    private static UserGoldManager instance;

    /**
     * Creates the single instance on the first call. The outer lock on the class object makes the
     * null check and the assignment one step across threads.
     */
    public static UserGoldManager getInstance() {
        synchronized (UserGoldManager.class) {
            if (instance == null) {
                synchronized (WithdrawManager.class) {
                    instance = new UserGoldManager();
                }
            }
            return instance;
        }
    }

    public void requestUserGold() {
        //日志
        ReportHelper.reportElement("userGold",null);
        // The stored user id is a string, so it is converted to an int before it is sent.
        IdiomCommonApi.getUserGold(StringUtils.parseIntOrZero(UserInfoUtil.getUserId()), new ApiCallback<GetUserGoldDTO>() {
            @Override
            public void onResultError(BaseDTO dto) {
                ToastUtils.show("获取金果异常");
                JsBridge.reportToClient("userGoldFail", null);
                super.onResultError(dto);
            }

            @Override
            public void onSuccess(GetUserGoldDTO dto) {
                JSONObject jsonObject = new JSONObject();
                JSONArray jsonArray = new JSONArray();
                try {
                    jsonObject.put("goldVal", dto.data.getGoldVal());
                    jsonObject.put("money", dto.data.getMoney());
                   // Each GoldGradeInfo tier becomes one object in cashInfos, in response order,
                   // with the six fields its getters expose. An empty tier list gives an empty
                   // array.
                   for (GoldGradeInfo info : dto.data.cashInfos){
                       JSONObject object = new JSONObject();
                       object.put("goldVal",info.getGoldVal());
                       object.put("id",info.getId());
                       object.put("money",info.getMoney());
                       object.put("cnt",info.getCnt());
                       object.put("userCnt",info.getUserCnt());
                       object.put("status",info.getStatus());
                       jsonArray.put(object);

                   }
                   jsonObject.put("cashInfos",jsonArray);
                } catch (Exception e) {
                    // Any failure while building the payload is rethrown unchecked.
                    // ApiCallback.onResponse catches and prints it, so no userGold event is sent
                    // in that case.
                    throw new RuntimeException(e);
                }
                JsBridge.reportToClient("userGold", jsonObject);
            }
        });

    }
}
