/*
 * Full-screen dialog that shows a reward coin amount and a secondary banner ad. It offers a button
 * to take the reward again, plus an underlined text and a close image to leave. onCreateView
 * inflates the layout, wires the clicks in initView and shows the ad in adContainer; dismiss hides
 * the ad again. The amount and the AgainBtnClick listener can be set before show, because they are
 * read at view creation or click time. A scale animation runs on the visible button between
 * onResume and onPause.
 */
package com.selrinia.aprilIdiom.uiwidget.dialog;

import android.app.Activity;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.ad.banner.BannerAdManager;

import com.hjq.toast.ToastUtils;
import com.selrinia.apiutils.util.Logger;
import com.selrinia.aprilIdiom.R;
import com.selrinia.aprilIdiom.uiwidget.dialog.jumpDialog.JumpCountDown;
import com.selrinia.aprilIdiom.util.ActivityHolder;
import com.selrinia.base.view.MaxHeightFrameLayout;

public class AfterRewardAgainDialog extends DialogFragment {

    private View mFragmentView;
    private Button mBtnAfterRewardAgain;
    private TextView mTvBelowLine;
    private TextView mTvAfterRewardGoldQuantity;
    /**
     * The coin amount shown and passed to click; it is 0 until setRewardCoin runs.
     */
    private int rewardCoin;

    private JumpCountDown mCountDownTimer;

    private MaxHeightFrameLayout adContainer;
    private ImageView ivClose;

    /**
     * Null until addAgainBtnClick is called. Every click handler checks for null, so clicks do
     * nothing without a listener.
     */
    private AgainBtnClick againBtnClick;

    private AnimationUtils animationUtils;
    private Activity activity;
    /**
     * Public ad containers set in initView; they stay null until onCreateView has run.
     */
    public FrameLayout mInterAdFrameLayout;
    public FrameLayout mDialogTopBannerFrameLayout;

    public void addAgainBtnClick(AfterRewardAgainDialog.AgainBtnClick againBtnClick) {
        this.againBtnClick = againBtnClick;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        BannerAdManager.INSTANCE.hideSecondaryAd();
    }

    @Override
    public void dismissAllowingStateLoss() {
        super.dismissAllowingStateLoss();
        Logger.i("dismissAllowingStateLoss");
    }

    public View getFragmentView() {
        return this.mFragmentView;
    }

    /**
     * The dialog is created with the theme returned here, which takes the place of the one given
     * to setStyle in onCreate.
     */
    @Override
    public int getTheme() {
        return R.style.NoBackDialog;
    }

    /**
     * Needs mFragmentView from onCreateView. Without it, a toast is shown and no view fields are
     * set, so missAgainButton would then fail on null fields.
     */
    public void initView() {
        View view = this.getFragmentView();
        if (view == null) {
            ToastUtils.show("系统异常, 请稍后重试");
            return;
        }
        mBtnAfterRewardAgain = view.findViewById(R.id.btn_again_reward);
        mTvBelowLine = view.findViewById(R.id.tv_below_Line);
        // Underline is added to the paint flags already set, such as anti-aliasing.
        mTvBelowLine.getPaint().setFlags(mTvBelowLine.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
        mTvBelowLine.setOnClickListener(v -> {
            if (this.againBtnClick != null) {
                this.againBtnClick.exit();
            }
        });
        mTvAfterRewardGoldQuantity = view.findViewById(R.id.tv_after_reward_gold_quantity);
        mTvAfterRewardGoldQuantity.setText(String.valueOf(rewardCoin));
        // rewardCoin is read at click time, so a later setRewardCoin changes the value passed to
        // click.
        mBtnAfterRewardAgain.setOnClickListener(v -> {
            if (this.againBtnClick != null) {
                this.againBtnClick.click(rewardCoin);
            }
        });

        ivClose = view.findViewById(R.id.img_before_dialog_cancel);
        ivClose.setOnClickListener(v -> {
            if (this.againBtnClick != null) {
                this.againBtnClick.exit();
            }
        });
        adContainer = view.findViewById(R.id.frm_container);
        mInterAdFrameLayout = view.findViewById(R.id.frame_ad);
        mDialogTopBannerFrameLayout = view.findViewById(R.id.dialog_top_banner_container);


    }
    /**
     * Needs initView to have run. The button's listener is replaced with exit and the other two
     * exit controls are hidden, so the button becomes the only way out and click is no longer
     * called.
     */
    public void missAgainButton(){
        mBtnAfterRewardAgain.setBackgroundResource(R.mipmap.after_reward_save_right_now);
        mTvBelowLine.setVisibility(View.GONE);
        ivClose.setVisibility(View.GONE);
        mBtnAfterRewardAgain.setOnClickListener((View v) -> {
            if (this.againBtnClick != null) {
                this.againBtnClick.exit();
            }
        });
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.i("onCreate");
        this.setStyle(DialogFragment.STYLE_NORMAL, R.style.ProgressDialog);
        // getDialog can still be null this early; in that case the window setup is left to
        // onCreateView and onStart.
        if (this.getDialog() != null) {
            this.getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            View decorView = this.getDialog().getWindow().getDecorView();
            // The flags are ORed into the current ones, and the window matches its parent in both
            // directions.
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_IMMERSIVE);
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Logger.i("onCreateView");
        if (this.getDialog() != null) {
            this.getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            View decorView = this.getDialog().getWindow().getDecorView();
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_IMMERSIVE);
        }

        this.mFragmentView = inflater.inflate(R.layout.after_reward_again_dialog, container, false);

        this.initView();

        // Runs after initView so that adContainer is already set.
        BannerAdManager.INSTANCE.showSecondaryAd(this.adContainer);
        return this.mFragmentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.i("onDestroy");
        // Cancels and clears the countdown and the animation if present, so neither outlives the
        // fragment.
        if (this.mCountDownTimer != null) {
            this.mCountDownTimer.cancel();
            this.mCountDownTimer = null;
        }
        if (this.animationUtils != null) {
            animationUtils.destroy();
            animationUtils = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The animation is stopped but the object is kept, so onResume restarts it on the same
        // instance.
        if (mBtnAfterRewardAgain != null && mBtnAfterRewardAgain.getVisibility() == View.VISIBLE) {
            if (animationUtils != null) {
                animationUtils.destroy();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Animates only while the button is visible; the helper is created on first resume and
        // reused afterwards.
        if (mBtnAfterRewardAgain != null && mBtnAfterRewardAgain.getVisibility() == View.VISIBLE) {
            if (animationUtils == null) {
                animationUtils = new AnimationUtils();
            }
            animationUtils.scale(mBtnAfterRewardAgain);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Logger.i("onStart");
        // Runs after super.onStart has shown the dialog, so the full-screen layout and flags apply
        // to the visible window.
        if (this.getDialog() != null) {
            this.getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            View decorView = this.getDialog().getWindow().getDecorView();
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_IMMERSIVE);
        }

    }

    public void setAgainBtnShow(boolean flag) {
        // Acts only once the button exists, that is after onCreateView. Called earlier, or with
        // true, it does nothing.
        if (mBtnAfterRewardAgain != null && !flag) {
            missAgainButton();
        }

    }

    public void setRewardCoin(int rewardCoin) {

        // Stored for initView when the view is not built yet; otherwise the label is updated at
        // once.
        this.rewardCoin = rewardCoin;
        if (this.mTvAfterRewardGoldQuantity != null) {
            this.mTvAfterRewardGoldQuantity.setText("" + rewardCoin);
        }
    }

    public void show() {
        try {
            // Needs ActivityHolder.activity to be an AppCompatActivity. A failed cast or any other
            // error reaches the Throwable branch, which only logs, and the dialog is not shown.
            super.show(((AppCompatActivity)ActivityHolder.activity).getSupportFragmentManager (), "");
        } catch (IllegalStateException e){
            Logger.logException(e);
            FragmentManager fragmentManager = ((AppCompatActivity)ActivityHolder.activity).getSupportFragmentManager ();
            // 开启一个事务
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

            fragmentTransaction.add(this, "");

            fragmentTransaction.commitAllowingStateLoss();

        } catch (Throwable e) {
            Logger.logException(e);

        }

        Logger.i("show");
    }

    /**
     * click receives the current rewardCoin from the again button. exit comes from the underlined
     * text, the close image, or the button after missAgainButton.
     */
    public interface AgainBtnClick {
        void click(int coin);

        void exit();
    }
}
