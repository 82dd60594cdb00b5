/*
 * Shows a full-screen, immersive popup that confirms a withdrawal, with two banner ads and a
 * quantity text passed in through the fragment arguments. onCreate reads the quantity from the
 * arguments. onCreateView inflates the layout and calls initView, which sets the text, wires both
 * buttons to dismiss, and finds the ad frames that showDialogBanner then fills. onDestroy cancels
 * any countdown and closes both banner managers.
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import app.ad.BannerManager;

import com.hjq.toast.ToastUtils;
import com.selrinia.apiutils.util.Logger;
import com.selrinia.aprilIdiom.R;
import com.selrinia.base.AppConstants;

/** 提现成功的弹窗
 */
public class WithDrawSuccessDialog extends DialogFragment {
    /**
     * Set in onCreateView and read by initView; it is null until the view is inflated.
     */
    private View mFragmentView;
    private Activity activity;

    /**
     * Read from the arguments in onCreate, which runs before onCreateView, so the value is ready
     * when initView sets the text.
     */
    private String withdrawQuantity;

    /*****
     * 缓存 动作 不需要对类外开放
     *****/
    private JumpCountDown mCountDownTimer;

    private Button mBtnWithdrawContinue;
    private TextView mTvWithdrawQuantity;

    /**
     * Found at the end of initView; showDialogBanner loads an ad only into the frames found there.
     */
    public FrameLayout mInterAdFrameLayout;
    public FrameLayout mDialogTopBannerFrameLayout;
    /**
     * Created by showDialogBanner only for frames that exist, and closed in onDestroy.
     */
    private BannerManager dialogAdManager;
    private BannerManager topDialogAdManager;

    /**
     * Runs after initView in onCreateView; a frame left null skips its ad.
     */
    private void showDialogBanner() {

        if(mInterAdFrameLayout != null){
            dialogAdManager =  new BannerManager();
            dialogAdManager.loadInto(AppConstants.getInstance().getAD_CODE_ID_BANNER_BOTTOM_BIG(), mInterAdFrameLayout);
        }

        if(mDialogTopBannerFrameLayout != null) {
            topDialogAdManager =  new BannerManager();
            topDialogAdManager.loadInto(AppConstants.getInstance().getAD_CODE_ID_BANNER_TOP(), mDialogTopBannerFrameLayout);
        }

    }

    @Override
    public int getTheme() {
        // DialogFragment builds its dialog window with the theme returned here.
        return R.style.NoBackDialog;
    }


    /**
     * Used when the system re-creates the fragment. onCreate reads the quantity from the
     * arguments, so an instance made with this constructor needs arguments set before it is shown.
     */
    public WithDrawSuccessDialog() {
    }

    /**
     * The quantity is shown exactly as passed, with no formatting; a null quantity leaves the
     * field empty. It is kept in the arguments, so a re-created dialog shows it too.
     */
    public WithDrawSuccessDialog(String quantity) {
        Bundle args = new Bundle();
        args.putString("quantity", quantity);
        setArguments(args);
    }

    public void dismissAllowingStateLoss() {
        // Adds only a log line after the normal dismissal; both buttons in initView call it.
        super.dismissAllowingStateLoss();
        Logger.i("dismissAllowingStateLoss");
    }

    public View getFragmentView() {
        return mFragmentView;
    }

    @Override
    public void onStart() {
        super.onStart();
        Logger.i("onStart");
        // The dialog window exists by onStart, so the size and immersive flags are applied each
        // time the fragment starts. The flags are OR'd onto the current visibility so that bits
        // already set are kept.
        if (getDialog() != null) {
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // 隐藏状态栏
            View decorView = getDialog().getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE | decorView.getSystemUiVisibility();
            uiOptions |= View.SYSTEM_UI_FLAG_FULLSCREEN;
            //隐藏底部栏
            uiOptions |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            uiOptions |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            getDialog().getWindow().getDecorView().setSystemUiVisibility(uiOptions);
        }
    }

    /*****
     * 展示 dialog 可以有回调
     * @param activity
     * @param manager
     * @param tag
     */
    public void show(Activity activity, FragmentManager manager, @Nullable String tag) {
        this.activity = activity;
        try {
            // If the normal show throws IllegalStateException, which happens after the host has
            // saved its state, the fragment is added with a state-loss commit so the popup still
            // appears.
            super.show(manager, tag);

        } catch (IllegalStateException e) {
            Logger.logException(e);
            manager.beginTransaction().add(this, tag).commitAllowingStateLoss();
        }
        Logger.i("show");
    }

    @Override
    public void onDestroy() {
        // Stops any countdown and closes both banner managers that showDialogBanner created.
        super.onDestroy();
        Logger.i("onDestroy");
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
        if(dialogAdManager != null) {
            dialogAdManager.close();
        }
        if(topDialogAdManager != null) {
            topDialogAdManager.close();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.i("onCreate");
        withdrawQuantity = getArguments().getString("quantity");
        setStyle(DialogFragment.STYLE_NORMAL, R.style.ProgressDialog);

        // Applies the same window setup as onCreateView when a dialog already exists here. On
        // Android P and later, SHORT_EDGES lets the window extend into the display cutout.
        if (getDialog() != null) {
            //横向全屏适配刘海屏
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            //After Android P
            //let the window extended into notch area
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                WindowManager.LayoutParams lp = getDialog().getWindow().getAttributes();
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                getDialog().getWindow().setAttributes(lp);
            }


            View decorView = getDialog().getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE | decorView.getSystemUiVisibility();
            uiOptions |= View.SYSTEM_UI_FLAG_FULLSCREEN;
            uiOptions |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            uiOptions |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            getDialog().getWindow().getDecorView().setSystemUiVisibility(uiOptions);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Logger.i("onCreateView");
        //横向全屏适配刘海屏
        if (getDialog() != null) {
            //横向全屏适配刘海屏和全面屏
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                WindowManager.LayoutParams lp = getDialog().getWindow().getAttributes();
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                getDialog().getWindow().setAttributes(lp);
            }
            View decorView = getDialog().getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE | decorView.getSystemUiVisibility();
            uiOptions |= View.SYSTEM_UI_FLAG_FULLSCREEN;
            uiOptions |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            uiOptions |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            getDialog().getWindow().getDecorView().setSystemUiVisibility(uiOptions);
        }
        // Inflated without attaching, because the dialog attaches the returned view itself.
        // initView reads this field, so it must be set first.
        mFragmentView = inflater.inflate(R.layout.withdraw_success_dialog, container, false);
        initView();
        showDialogBanner();
        return mFragmentView;
    }

    public void initView() {
        final View fragmentView = getFragmentView();
        // Without a view, a toast is shown and nothing is bound, so the ad frames stay null and no
        // banners load.
        if (fragmentView == null) {
            ToastUtils.show("系统异常, 请稍后重试");
            return;
        }

        mBtnWithdrawContinue = fragmentView.findViewById(R.id.btn_withdraw_continue);

        // Continue and close both only dismiss; neither reports anything back to the caller.
        mBtnWithdrawContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });

        mTvWithdrawQuantity = fragmentView.findViewById(R.id.tv_withdraw_quantity);

        mTvWithdrawQuantity.setText(withdrawQuantity);

        ImageView ivClose = fragmentView.findViewById(R.id.iv_dialog_close);

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });




        // Looked up last, just before onCreateView calls showDialogBanner. If either id is missing
        // from the layout, that banner is skipped.
        mInterAdFrameLayout = fragmentView.findViewById(R.id.frame_ad);
        mDialogTopBannerFrameLayout = fragmentView.findViewById(R.id.dialog_top_banner_container);


    }
}
