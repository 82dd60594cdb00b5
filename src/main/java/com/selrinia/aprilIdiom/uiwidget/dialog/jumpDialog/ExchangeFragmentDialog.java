/*
 * A full-screen, immersive dialog fragment that asks for a name, phone number, email and address
 * for a reward. The constructor stores the request values in the arguments and onCreate reads them
 * back. onCreateView inflates the layout, then wires the views and loads the two banners. The
 * close button dismisses the dialog. Confirm dismisses it only when all four fields have text, and
 * otherwise shows a toast and stays open. onDestroy cancels any countdown and closes the banner
 * managers.
 */
package com.selrinia.aprilIdiom.uiwidget.dialog.jumpDialog;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import app.ad.BannerManager;

import com.hjq.toast.ToastUtils;
import com.selrinia.apiutils.util.Logger;
import com.selrinia.aprilIdiom.R;
import com.selrinia.aprilIdiom.util.ActivityHolder;
import com.selrinia.aprilIdiom.util.StringUtils;
import com.selrinia.base.AppConstants;

public class ExchangeFragmentDialog extends DialogFragment {
    private String showName;
    private Activity activity;

    private View mFragmentView;

    private String requestId;

    private long countDownTime = 4000;

    private String userId;

    private JumpCountDown mCountDownTimer;
    public FrameLayout mDialogTopBannerFrameLayout;

    private Button mBtnRewardConfirm;
    private EditText mEtName;
    private EditText mEtTelephone;
    private EditText mEtEmail;
    private EditText mEtAddress;
    private Integer rewardId;
    private TextView mTvFragmentRewardName;
    public FrameLayout mInterAdFrameLayout;
    private int rewardCoin;
    private BannerManager dialogAdManager;
    private BannerManager topDialogAdManager;

    /**
     * The fragment manager re-creates fragments through this no-argument constructor. Values still
     * reach the dialog through the saved arguments.
     */
    public ExchangeFragmentDialog() {
    }

    /**
     * The values are kept in the arguments, so a dialog re-created by the fragment manager has
     * them too.
     */
    public ExchangeFragmentDialog(String requestId, Integer rewardId, String userId, String showName) {
        Bundle args = new Bundle();
        args.putString("requestId", requestId);
        // Stored as Serializable, so a null Integer survives the round trip. onCreate casts it
        // back.
        args.putSerializable("rewardId", rewardId);
        args.putString("userId", userId);
        args.putString("showName", showName);
        setArguments(args);
    }

    /**
     * Each banner loads only if initView found its container; initView runs just before this in
     * onCreateView. The managers are kept so onDestroy can close them.
     */
    private void showDialogBanner() {
        if (mInterAdFrameLayout != null) {
            dialogAdManager = new BannerManager();
            dialogAdManager.loadInto(AppConstants.getInstance().getAD_CODE_ID_BANNER_BOTTOM_BIG(), mInterAdFrameLayout);
        }

        if (mDialogTopBannerFrameLayout != null) {
            topDialogAdManager = new BannerManager();
            topDialogAdManager.loadInto(AppConstants.getInstance().getAD_CODE_ID_BANNER_TOP(), mDialogTopBannerFrameLayout);
        }
    }

    @Override
    public void dismissAllowingStateLoss() {
        // Used by both the close and the confirm buttons. Unlike dismiss(), it still works after
        // the activity has saved its state.
        rewardCoin = 0;
        countDownTime = 0;
        super.dismissAllowingStateLoss();
        Logger.i("dismissAllowingStateLoss");
    }

    public View getFragmentView() {
        return mFragmentView;
    }

    @Override
    public int getTheme() {
        return R.style.NoBackDialog;
    }

    public void initView() {

        // mFragmentView is null if this runs before onCreateView. In that case nothing is wired
        // and the banner containers stay null, so showDialogBanner loads no banner.
        View view = getFragmentView();
        if (view == null) {
            ToastUtils.show("系统异常, 请稍后重试");
            return;
        }

        mTvFragmentRewardName = view.findViewById(R.id.tv_fragment_reward_name);
        // showName was read from the arguments in onCreate, which runs before onCreateView calls
        // this.
        mTvFragmentRewardName.setText(showName);

        mEtName = view.findViewById(R.id.et_name);
        mEtTelephone = view.findViewById(R.id.et_telephone);
        mEtEmail = view.findViewById(R.id.et_email);
        mEtAddress = view.findViewById(R.id.et_address);
        mBtnRewardConfirm = view.findViewById(R.id.btn_reward_confirm);
        ImageView closeView = view.findViewById(R.id.iv_dialog_close);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissAllowingStateLoss();
            }
        });
        mInterAdFrameLayout = view.findViewById(R.id.frame_ad);
        mDialogTopBannerFrameLayout = view.findViewById(R.id.dialog_top_banner_container);

        mBtnRewardConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String name = mEtName.getText().toString();
                String telephone = mEtTelephone.getText().toString();
                String email = mEtEmail.getText().toString();
                String address = mEtAddress.getText().toString();
                // Text is checked with StringUtils.isBlankText. If any one of the four fields is
                // blank, the toast shows and the dialog stays open.
                boolean nameBlank = StringUtils.isBlankText(name);
                boolean telephoneBlank = StringUtils.isBlankText(telephone);
                boolean emailBlank = StringUtils.isBlankText(email);
                boolean addressBlank = StringUtils.isBlankText(address);
                if (nameBlank || telephoneBlank || emailBlank || addressBlank) {
                    Toast.makeText(ActivityHolder.activity, "请完整填写信息并核实", Toast.LENGTH_SHORT).show();
                } else {
                    dismissAllowingStateLoss();
                }
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.i("onCreate");
        // The arguments must have been set, as the four-argument constructor does, or this throws.
        requestId = getArguments().getString("requestId");
        rewardId = (Integer) getArguments().getSerializable("rewardId");
        userId = getArguments().getString("userId");
        showName = getArguments().getString("showName");
        setStyle(STYLE_NORMAL, R.style.ProgressDialog);
        // The same window setup runs again in onCreateView and onStart, so whichever of these
        // calls finds the dialog applies it.
        if (getDialog() != null) {
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                WindowManager.LayoutParams lp = getDialog().getWindow().getAttributes();
                // From API 28, lets the content extend into the display cutout along the short
                // edges.
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                getDialog().getWindow().setAttributes(lp);
            }
            View decorView = getDialog().getWindow().getDecorView();
            int uiOptions = decorView.getSystemUiVisibility();
            // The flags are ORed into the current ones, so flags already set are kept. Navigation
            // and status bars are hidden, and IMMERSIVE keeps them hidden until the user swipes.
            uiOptions |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            uiOptions |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            uiOptions |= View.SYSTEM_UI_FLAG_FULLSCREEN;
            uiOptions |= View.SYSTEM_UI_FLAG_IMMERSIVE;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflator, @Nullable ViewGroup viewGroup, @Nullable Bundle savedInstanceState) {
        Logger.i("onCreateView");
        if (getDialog() != null) {
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                WindowManager.LayoutParams lp = getDialog().getWindow().getAttributes();
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                getDialog().getWindow().setAttributes(lp);
            }
            View decorView = getDialog().getWindow().getDecorView();
            int uiOptions = decorView.getSystemUiVisibility();
            uiOptions |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            uiOptions |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            uiOptions |= View.SYSTEM_UI_FLAG_FULLSCREEN;
            uiOptions |= View.SYSTEM_UI_FLAG_IMMERSIVE;
            decorView.setSystemUiVisibility(uiOptions);
        }
        // 使用LayoutInflater将自定义布局文件渲染成View对象，并使用mFragmentView变量保存该View对象
        mFragmentView = inflator.inflate(R.layout.dialog_exchange_fragment, viewGroup, false);
        // Order matters: initView reads mFragmentView, which must already be inflated, and
        // showDialogBanner needs the containers that initView finds.
        initView();
        showDialogBanner();
        return mFragmentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.i("onDestroy");
        // The countdown is cancelled so no tick runs after the fragment is gone.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
            countDownTime = 0;
        }
        // The managers exist only for the containers showDialogBanner found, so each is checked
        // before it is closed.
        if (dialogAdManager != null) {
            dialogAdManager.close();
        }
        if (topDialogAdManager != null) {
            topDialogAdManager.close();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Logger.i("onStart");
        if (getDialog() != null) {
            // onStart runs each time the dialog becomes visible, so the full-screen size and
            // hidden bars are applied again there.
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            View decorView = getDialog().getWindow().getDecorView();
            int uiOptions = decorView.getSystemUiVisibility();
            uiOptions |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            uiOptions |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            uiOptions |= View.SYSTEM_UI_FLAG_FULLSCREEN;
            uiOptions |= View.SYSTEM_UI_FLAG_IMMERSIVE;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    /**
     * The normal show() throws IllegalStateException once the activity has saved its state. The
     * fallback adds the fragment with commitAllowingStateLoss, so the dialog still appears.
     */
    public void show(Activity activity, @NonNull FragmentManager manager, @Nullable String tag) {
        this.activity = activity;
        try {
            super.show(manager, tag);
        } catch (IllegalStateException e) {
            Logger.logException(e);
            manager.beginTransaction().add(this, tag).commitAllowingStateLoss();
        }
        Logger.i("show");
    }
}
