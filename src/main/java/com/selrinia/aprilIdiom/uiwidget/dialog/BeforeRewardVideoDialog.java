/*
 * Shows a full-screen dialog before a rewarded video ad, built from a fixed frame with a close
 * button and a reward image, a detail layout picked from the task id and reward id, and top and
 * bottom banner ads. The constructor stores eventName, taskId and rewardId in the arguments, and
 * onCreate reads them back. onCreateView then inflates the frame, wires the clicks in initView,
 * adds the selectView layout and loads the banners, in that order. Tapping the reward image starts
 * the reward ad through RewardVideoAdManager with the same three values and dismisses the dialog,
 * and onDestroy closes both banner managers.
 */
package com.selrinia.aprilIdiom.uiwidget.dialog;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.ad.BannerManager;

import com.hjq.toast.ToastUtils;
import com.selrinia.apiutils.util.Logger;
import com.selrinia.aprilIdiom.R;
import com.selrinia.aprilIdiom.uiwidget.dialog.jumpDialog.JumpCountDown;
import com.selrinia.base.AppConstants;

import app.ad.banner.RewardVideoAdManager;

public class BeforeRewardVideoDialog extends DialogFragment {
    private final int REWARD_AD_TYPE = 1;//激励视频
    private Activity activity;
    private View mRlVideoRewardDetail;
    private JumpCountDown mCountDownTimer;

    /**
     * Filled by initView from the inflated frame; showDialogBanner loads a banner only into a
     * container that was found non-null.
     */
    public FrameLayout mInterAdFrameLayout;
    public FrameLayout mDialogTopBannerFrameLayout;

    private int rewardCoin;
    private RelativeLayout mRlVideoReward;
    private View mFragmentView;
    private String eventName;
    private Integer rewardId;
    private int taskId;
    private ImageView mIvGetReward;
    private BannerManager dialogAdManager;
    private BannerManager topDialogAdManager;

    /**
     * The fragment manager re-creates the dialog through this constructor, so the fields come only
     * from the arguments read in onCreate.
     */
    public BeforeRewardVideoDialog() {
    }

    /**
     * The values are kept in the arguments, so a dialog re-created by the fragment manager has
     * them too. A null taskId throws NullPointerException; a null rewardId counts as 0, no carried
     * reward. rewardId is also used as the rewardType for selectView.
     */
    public BeforeRewardVideoDialog(String eventName, Integer taskId, Integer rewardId) {
        Bundle args = new Bundle();
        args.putString("eventName", eventName);
        args.putInt("taskId", taskId);
        args.putInt("rewardId", rewardId == null ? 0 : rewardId);
        setArguments(args);
    }

    /**
     * Returns the detail layout for a task id and reward type, or -1 when the pair has none. Task
     * ids 20 and 41 also depend on rewardType: taskId 20 with rewardType 6 gives
     * before_reward_gold2_withdraw_dialog, and taskId 41 with rewardType 33 gives the shop card
     * layout. taskId 20 with rewardType 3 matches no branch and returns -1. Task 42 shares the
     * 28888-coin layout with task 23 and its group.
     */
    public static int selectView(int taskId, int rewardType) {
        int res = -1;
        switch (taskId) {
            case 3:
            case 4:
                res = R.layout.before_reward_gold500_dialog; //500金币弹窗
                break;
            case 5:
            case 7:
                res = R.layout.before_reward_red_envelope5_dialog; //5元红包弹窗
                break;
            case 6:
                res = R.layout.before_reward_red_envelope10_dialog; //10元红包弹窗
                break;
            case 8:
                res = R.layout.before_reward_gold50000_dialog; //50000金币弹窗
                break;
            case 20:
                if (rewardType == 4) {
                    res = R.layout.before_reward_gold03_withdraw_dialog;
                } else if (rewardType == 5) {
                    res = R.layout.before_reward_gold05_withdraw_dialog;
                } else if (rewardType == 6) {
                    res = R.layout.before_reward_gold2_withdraw_dialog;
                } else if (rewardType == 7) {
                    res = R.layout.before_reward_gold5_withdraw_dialog;
                } else if (rewardType == 8) {
                    res = R.layout.before_reward_gold10_withdraw_dialog;
                } else if (rewardType == 9) {
                    res = R.layout.before_reward_gold20_withdraw_dialog;
                }
                break;
            case 21:
                res = R.layout.before_reward_strength_dialog; // 体力弹窗
                break;
            case 30:
                res = R.layout.before_reward_wheel_dialog; //转盘弹窗
                break;
            case 23:
            case 311:
            case 31:
            case 114:
            case 115:
            case 116:
            case 117:
            case 118:
                res = R.layout.before_reward_gold28888_dialog; //28888金币弹窗
                break;
            case 41:
                if (rewardType == 33) {
                    res = R.layout.before_reward_shop_card_dialog; //商城卡弹窗
                } else if (rewardType == 39) {
                    res = R.layout.before_reward_video_vip_card_dialog; //视频VIP弹窗
                } else if (rewardType == 40) {
                    res = R.layout.before_reward_phone_dialog; //话费弹窗
                }
                break;
            case 42:
                res = R.layout.before_reward_gold28888_dialog; //28888金币弹窗
                break;
            default:
                break;
        }
        return res;
    }

    /**
     * Must run after initView, which looks up the two containers. Each call creates fresh managers
     * and replaces those held in the fields, and onDestroy closes whatever the fields hold.
     */
    private void showDialogBanner() {
        if (mInterAdFrameLayout != null) {
            dialogAdManager = new BannerManager();
            dialogAdManager.loadInto(AppConstants.getInstance().getAD_CODE_ID_BANNER_BOTTOM(), mInterAdFrameLayout);
        }

        if (mDialogTopBannerFrameLayout != null) {
            topDialogAdManager = new BannerManager();
            topDialogAdManager.loadInto(AppConstants.getInstance().getAD_CODE_ID_BANNER_TOP(), mDialogTopBannerFrameLayout);
        }
    }

    @Override
    public void dismissAllowingStateLoss() {
        // Both click handlers in initView close the dialog through here, and unlike dismiss this
        // does not throw once the host has saved its state.
        rewardCoin = 0;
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

    /**
     * Everything is read from mFragmentView, so this must run after onCreateView assigns it. With
     * no view it shows a toast and returns without wiring anything.
     */
    public void initView() {
        //获取fragment对应的view
        View fragmentView = getFragmentView();
        if (fragmentView == null) {
            ToastUtils.show("系统异常, 请稍后重试");
            return;
        }

        mRlVideoReward = fragmentView.findViewById(R.id.rl_new_reward_container);
        ImageView ivClose = fragmentView.findViewById(R.id.img_before_dialog_cancel);


        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });

        mInterAdFrameLayout = fragmentView.findViewById(R.id.frame_ad);
        mDialogTopBannerFrameLayout = fragmentView.findViewById(R.id.dialog_top_banner_container);

        mIvGetReward = fragmentView.findViewById(R.id.img_before_dialog_bg);
        mIvGetReward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The ad request gets the same event name, task id and reward id the dialog was
                // built with, and the dialog is dismissed right after asking for it, not when the
                // ad ends.
                RewardVideoAdManager.getInstance().showRewardAdSafely("", eventName, taskId, rewardId);
                dismissAllowingStateLoss();
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.i("onCreate");
        // Reading the values here rather than keeping them from the constructor lets them survive
        // re-creation. A missing key reads as null for eventName and 0 for the ints.
        eventName = getArguments().getString("eventName");
        taskId = getArguments().getInt("taskId");
        rewardId = getArguments().getInt("rewardId");
        setStyle(DialogFragment.STYLE_NORMAL, R.style.ProgressDialog);
        // Each window step runs only when getDialog() returns a dialog. The same full-screen,
        // cutout and immersive setup is repeated in onCreateView and, without the cutout part, in
        // onStart.
        if (getDialog() != null) {
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            //设置全面屏在刘海区域都可显示
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                WindowManager.LayoutParams lp = getDialog().getWindow().getAttributes();
                // On Android P and later, SHORT_EDGES lets the window draw into the display cutout
                // area.
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                getDialog().getWindow().setAttributes(lp);
            }
            View decorView = getDialog().getWindow().getDecorView();

            // The flags are ORed into the current visibility so flags already set stay on.
            // IMMERSIVE keeps the hidden bars hidden until the user swipes from an edge.
            int uiOption = decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_IMMERSIVE;
            decorView.setSystemUiVisibility(uiOption);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        Logger.i("onCreateView");
        if (getDialog() != null) {
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                WindowManager.LayoutParams lp = getDialog().getWindow().getAttributes();
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                getDialog().getWindow().setAttributes(lp);
            }
            View decorView = getDialog().getWindow().getDecorView();
            int uiOption = decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_IMMERSIVE;
            decorView.setSystemUiVisibility(uiOption);
        }

        // attachToRoot is false, so the view is returned and the fragment attaches it. initView
        // must come after this assignment, since it reads the view through getFragmentView.
        mFragmentView = inflater.inflate(R.layout.before_reward_dialog, container, false);
        initView();

        //领取奖励之前的dialog; a pair that selectView maps to no layout leaves the container empty
        int detailLayout = selectView(taskId, rewardId);
        if (detailLayout != -1) {
            View rewardVideoDetailView = inflater.inflate(detailLayout, container, false);
            mRlVideoReward.addView(rewardVideoDetailView);
        }

        //顶部和底部横幅广告
        showDialogBanner();

        return mFragmentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.i("onDestroy");
        if (mCountDownTimer != null) {
            // Cancels a held countdown and clears the field so it is not cancelled twice.
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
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
            // This is applied again on start, when the window is showing, so the full-screen size
            // and hidden system bars hold each time the dialog starts.
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            View decorView = getDialog().getWindow().getDecorView();
            int uiOption = decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_IMMERSIVE;
            decorView.setSystemUiVisibility(uiOption);
        }
    }

    /**
     * The activity is stored first, then the dialog is shown through the normal transaction. If
     * that throws IllegalStateException, for example after the host saved its state, the error is
     * logged and the dialog is added with commitAllowingStateLoss instead, which can be dropped if
     * state is later restored.
     */
    public void show(Activity activity, FragmentManager manager, @Nullable String tag) {
        this.activity = activity;
        try {
            super.show(manager, tag);
        } catch (IllegalStateException e) {
            Logger.logThrowable(e);
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            ft.commitAllowingStateLoss();
        }
        Logger.i("show");
    }
}
