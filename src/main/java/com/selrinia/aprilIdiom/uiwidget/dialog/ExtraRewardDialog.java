/*
 * Full-screen dialog that plays the reward animation of ExtraRewardView for the given RewardInfo.
 * show plays the animation, and the dismiss area is made visible when the view reports the
 * animation done; a tap on that area then closes the dialog. newInstance keeps the latest dialog
 * in a static field that onStop clears.
 */
package com.selrinia.aprilIdiom.uiwidget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.selrinia.aprilIdiom.R;
import com.selrinia.aprilIdiom.dto.RewardInfo;

public class ExtraRewardDialog extends Dialog {

    public RelativeLayout dismissContainer;

    private RelativeLayout rootLayout;
    private ExtraRewardView rewardView;
    public RewardDialogCallback callback;
    private Context context;

    private static ExtraRewardDialog instance;

    public ExtraRewardDialog(@NonNull Context context) {
        super(context, R.style.fc);
        initViews(context);
        setFullScreen();
    }

    /**
     * Builds the dialog and replaces the static instance, which onStop clears when the dialog is
     * dismissed, but does not show it. The caller must call show().
     */
    public static ExtraRewardDialog newInstance(Context context, RewardInfo rewardInfo) {
        instance = new ExtraRewardDialog(context);
        instance.setRewardInfo(rewardInfo);
        return instance;
    }


    /**
     * Stretches the window to MATCH_PARENT in both directions; without this the window keeps the
     * size its theme gives it.
     */
    private void setFullScreen() {
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);
    }

    private void onDialogShown() {
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The check keeps an older dialog from clearing the field after a newer instance has
        // replaced it.
        if (instance == this) {
            instance = null;
        }
    }

    private void initViews(Context context) {
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.h7, null);
        setContentView(v);

        dismissContainer = v.findViewById(R.id.adw);
        rewardView = v.findViewById(R.id.abq);

        rootLayout = findViewById(R.id.cj);

        dismissContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // The close area is made visible here, when the animation finishes.
        rewardView.setOnAnimationCallback(new ExtraRewardView.AnimationCallback() {

            @Override
            public void onAnimationDone() {
                dismissContainer.setVisibility(View.VISIBLE);
            }
        });
    }

    public void setRewardInfo(RewardInfo info) {
        rewardView.setRewardInfo(info);
    }


    @Override
    public void show() {
        super.show();
        onDialogShown();
        // The animation starts after super.show, once the dialog window is showing.
        rewardView.playAnimation();
    }
}
