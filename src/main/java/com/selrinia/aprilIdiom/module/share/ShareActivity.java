/*
 * Shows how many users the current user has invited and how much gold they earned, and lets the
 * user share an invite QR code as an image. onCreate finds the views, requests the invite totals
 * and then sets the click handlers. The request's success callback writes the totals into two of
 * those views, so the views must be found before the request starts.
 */
package com.selrinia.aprilIdiom.module.share;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrinia.api.enums.Scene;
import com.selrinia.apiutils.util.Logger;
import com.selrinia.aprilIdiom.R;
import com.selrinia.aprilIdiom.net.ApiCallback;
import com.selrinia.aprilIdiom.dto.BaseDTO;
import com.selrinia.aprilIdiom.dto.InviterGoldAndStudentDTO;
import com.selrinia.aprilIdiom.module.base.BaseActivity;
import com.selrinia.aprilIdiom.network.logReport.TrackTypeEnum;
import com.selrinia.aprilIdiom.network.logReport.ReportHelper;
import com.selrinia.aprilIdiom.newapi.IdiomCommonApi;
import com.selrinia.aprilIdiom.util.qrcode.QrCodeGenerator;
import com.selrinia.aprilIdiom.util.UserInfoUtil;
import com.selrinia.aprilIdiom.util.PrefsUtil;
import com.selrinia.base.AppConstants;

import ad.core.WeChatManager;

import org.json.JSONException;

import retrofit2.Call;
import retrofit2.Response;

public class ShareActivity extends BaseActivity {

    private TextView inviteCountView;
    private TextView goldValueView;
    private Button inviteButton;
    private ImageView backButton;

    private int inviteCount;
    private int inviteGold;


    private void loadInviteData(){
        // The user id must parse as an int. Every callback except onSuccess only delegates to
        // ApiCallback, so a failed request leaves both counters showing their layout text.
        IdiomCommonApi.inviterAndStudent(Integer.parseInt(UserInfoUtil.getUserId()), new ApiCallback<InviterGoldAndStudentDTO>() {
            @Override
            public void onException(Exception ie) {
                super.onException(ie);
            }

            @Override
            public void onResultError(BaseDTO baseDTO) {
                super.onResultError(baseDTO);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onSuccess(InviterGoldAndStudentDTO inviterGoldAndStudentDTO) throws JSONException {
                // If data is absent, the fields keep their previous values (0 on the first load),
                // and those values are still shown.
                if (inviterGoldAndStudentDTO.data != null) {
                    inviteCount = inviterGoldAndStudentDTO.data.getInviteCnt();
                    inviteGold = inviterGoldAndStudentDTO.data.getInviteGoldVal();
                }
                inviteCountView.setText(String.valueOf(inviteCount));
                goldValueView.setText(String.valueOf(inviteGold));
            }

            @Override
            public void onFailure(Call<InviterGoldAndStudentDTO> call, Throwable t) {
                super.onFailure(call, t);
            }

            @Override
            public void onResponse(Call<InviterGoldAndStudentDTO> call, Response<InviterGoldAndStudentDTO> response) {
                super.onResponse(call, response);
            }
        });
    }
    private void bindListeners() {
        inviteButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                ReportHelper.reportElement(TrackTypeEnum.clickInviteUser.getOrigin(), null);
                String appId = AppConstants.getInstance().getAPP_ID();
                // The stored shared URL is used as a prefix, and the query parameters are appended
                // to it directly. It must therefore end where "appId=" can follow, for example
                // with "?" or "&".
                String queryUrl = PrefsUtil.getSharedUrl() + "appId=" + appId + "&inviteId=" + UserInfoUtil.getUserId();
                // The full invite URL, including this user's id as inviteId, is encoded into a QR
                // bitmap, and that bitmap is what gets shared to a chat session.
                Bitmap bitmap = QrCodeGenerator.createQrBitmap(queryUrl);
                Logger.w("shareUrl", queryUrl);
                WeChatManager.instance.shareImage(bitmap, Scene.Session, null, 35,70);
            }
        });

        backButton.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initViews(){
        inviteButton = findViewById(R.id.btn_share_invite);
        goldValueView = findViewById(R.id.tv_share_invite_gold_value);
        inviteCountView = findViewById(R.id.tv_share_invite_user_number);
        backButton = findViewById(R.id.iv_share_return);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflating with a null parent ignores the root's layout_ attributes. setContentView(View)
        // then sizes the view to fill the window.
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View shareView = layoutInflater.inflate(R.layout.activity_share,null);
        setContentView(shareView);
        // initViews must run first, because both loadInviteData's callback and bindListeners use
        // the views it finds.
        initViews();
        loadInviteData();
        bindListeners();

    }
}
