/*
 * Shows a full-screen, immersive reward popup that tells the player how many coins were won, spins
 * a light image behind the message, and loads a bottom and a top banner ad. The caller sets the
 * amount and a click listener, then calls show. onCreateView inflates the layout, initView fills
 * in the text, starts the spin and finds the ad frames, and showDialogBanner then loads ads into
 * those frames. Tapping close reports the amount to the listener and dismisses, and onDestroy
 * stops the animation and timer and closes both banner managers.
 */
package com.selrinia.aprilIdiom.uiwidget.dialog.jumpDialog;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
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
import com.selrinia.aprilIdiom.util.HtmlUtils;
import com.selrinia.base.AppConstants;

/** 游戏界面 金币
 * 跳转的弹窗
 */
public final class RewardDialog extends DialogFragment {

    /**
     * Amount shown in the message and passed to the listener. It is read once when the view is
     * built, so setRewardCoin must come before the dialog is shown. A dismiss resets it to 0, and
     * because it is a plain field rather than an argument, a dialog re-created by the system also
     * starts at 0.
     */
    private int rewardCoin;

    /**
     * Receives the close action; the close button here always passes jumpType 0 together with the
     * current rewardCoin.
     */
    public interface JumpBtnClick {
        void click(int jumpType,int rewardCoin);
    }

    /**
     * Cleared by dismissAllowingStateLoss and onDestroy. While it is null, tapping close neither
     * calls back nor dismisses.
     */
    private JumpBtnClick jumpBtnClick;

    private View mFragmentView;
    private Activity activity;


    /*
     * 请求广告使用 banner
     * */
    BannerManager dialogAdManager;
    /**
     * Both managers are created in showDialogBanner only when their frame was found, and onDestroy
     * closes and clears them.
     */
    BannerManager topDialogAdManager;

    /*****
     * 缓存 动作 不需要对类外开放
     *****/
    private JumpCountDown mCountDownTimer;
    /***
     * 倒计时 时间
     */
    private long countDownTime = 4000;

    private int rewardIndex = -1;

    /**
     * Endless spin of the light image; onDestroy cancels it so it does not keep running after the
     * view is gone.
     */
    private ObjectAnimator rotation;

    /**
     * Ad containers looked up by initView. They stay null if the view was not built, which makes
     * showDialogBanner skip loading.
     */
    public FrameLayout mInterAdFrameLayout;
    public FrameLayout mDialogTopBannerFrameLayout;

    /**
     * Must run after initView, because each banner loads only into a frame that initView has
     * already found; a missing frame simply skips that ad.
     */
    private void showDialogBanner() {

        if(mInterAdFrameLayout != null){
            dialogAdManager = new BannerManager();
            dialogAdManager.loadInto(AppConstants.getInstance().getAD_CODE_ID_BANNER_BOTTOM_BIG(), mInterAdFrameLayout);
        }

        if(mDialogTopBannerFrameLayout != null) {
            topDialogAdManager = new BannerManager();
            topDialogAdManager.loadInto(AppConstants.getInstance().getAD_CODE_ID_BANNER_TOP(), mDialogTopBannerFrameLayout);
        }

    }

    TextView tvTips;

    /**
     * The system re-creates fragments through this public no-argument constructor, so no state can
     * be passed in here.
     */
    public RewardDialog() {
    }

    /**
     * DialogFragment builds its dialog window with the theme returned here.
     */
    @Override
    public int getTheme() {
        return R.style.NoBackDialog;
    }

    /****
     * 对外使用 跳转 按钮 点击时间的回调
     * @param jumpBtnClick
     */
    public void addJumpBtnClick(JumpBtnClick jumpBtnClick) {
        this.jumpBtnClick = jumpBtnClick;
    }

    /**
     * 持续时间
     * @param countDownTime
     */
    public void setCountDownTime(long countDownTime) {
        this.countDownTime = countDownTime;
    }

    /**
     * The close handler reports to the listener before calling this, so clearing the amount,
     * listener and countdown value does not affect that report. Clearing the listener also stops
     * any later tap from calling back.
     */
    public void dismissAllowingStateLoss() {
        rewardCoin = 0;
        jumpBtnClick = null;
        countDownTime = 0;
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
        // The dialog window exists at this point, so the full size and immersive flags are applied
        // each time the fragment starts. The flags are OR'd onto the current visibility so that
        // bits already set are kept.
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
        // If the normal show throws IllegalStateException, which happens once the host has saved
        // its state, the fragment is added with a state-loss commit so the popup still appears.
        try {
             super.show(manager, tag);
        } catch (IllegalStateException e) {
            Logger.logException(e);
            manager.beginTransaction().add(this, tag).commitAllowingStateLoss();
        }
        Logger.i("show");
    }

    @Override
    public void onDestroy() {
        // Releases everything the view started (the endless rotation, any countdown, the frame
        // references and both banner managers) so that none of them outlives the dialog.
        super.onDestroy();
        Logger.i("onDestroy");
        mFragmentView = null;
        activity = null;
        jumpBtnClick = null;
        if (rotation != null) {
            rotation.cancel();
        }
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
            countDownTime = 0;
        }

        if(mInterAdFrameLayout != null) {
            mInterAdFrameLayout = null;
        }
        if(mDialogTopBannerFrameLayout != null) {
            mDialogTopBannerFrameLayout = null;
        }

        if(topDialogAdManager != null) {
            topDialogAdManager.close();
            topDialogAdManager = null;
        }

        if(dialogAdManager != null) {
            dialogAdManager.close();
            dialogAdManager = null;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.i("onCreate");
        setStyle(DialogFragment.STYLE_NORMAL, R.style.ProgressDialog);

        // Applies the same window setup as onCreateView and onStart when a dialog already exists
        // here. On Android P and later, SHORT_EDGES lets the window extend into the display
        // cutout.
        if (getDialog() != null) {
            //横向全屏适配刘海屏和全面屏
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
        // initView and showDialogBanner both read this field, so it must be set first.
        mFragmentView = inflater.inflate(R.layout.dialog_jump, container, false);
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
        tvTips = fragmentView.findViewById(R.id.txt_tips);
        // The amount is concatenated into the HTML; for example, rewardCoin 50 puts 50 between the
        // two black phrases on the first line, followed by a second line. Changing rewardCoin
        // later does not update this text.
        tvTips.setText(HtmlUtils.fromHtml("<big><br><font color='#000000'>恭喜获得</font> <font color='#FF5F68'> " + rewardCoin + " </font> <font color='#000000'>金果</font></br><br><font color='#000000'>可到金果页面直接提现</font></br></big> "));
        startAnimation();
        ImageView ivClose = fragmentView.findViewById(R.id.iv_dialog_close);
        mInterAdFrameLayout = fragmentView.findViewById(R.id.frame_ad);
        mDialogTopBannerFrameLayout = fragmentView.findViewById(R.id.dialog_top_banner_container);

        // The amount is reported before dismissing, since dismissAllowingStateLoss resets
        // rewardCoin to 0.
        ivClose.setOnClickListener(view -> {
            if (jumpBtnClick != null) {
                jumpBtnClick.click(0, rewardCoin);
                dismissAllowingStateLoss();
            }
        });
    }

    private void startCountDown(TextView btnView, View closeView) {
        // Cancels any running countdown before replacing it, so only one timer drives the views.
        // The new timer uses the countDownTime value in effect at this moment.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        mCountDownTimer = new JumpCountDown(this, btnView, closeView, countDownTime);
        mCountDownTimer.start();
    }




    /**
     * One full turn every 5000 ms, repeated without end at constant speed, until onDestroy cancels
     * it. If the view has not been created, the animator has a null target.
     */
    private void startAnimation() {
        View fragmentView = getFragmentView();
        rotation = ObjectAnimator.ofFloat(fragmentView == null ? null : fragmentView.findViewById(R.id.iv_bg_light), "rotation", 0f, 360f);
        rotation.setDuration(5000);
        rotation.setRepeatCount(ValueAnimator.INFINITE);
        rotation.setInterpolator(new LinearInterpolator());
        rotation.start();
    }

    /**
     * Has an effect only if it is called before the view is created, because initView reads the
     * value once.
     */
    public void setRewardCoin(int rewardCoin) {
        this.rewardCoin = rewardCoin;
    }
}
