/*
 * Counts down in one-second ticks for a RewardDialog. Each tick passes the remaining milliseconds
 * back to the dialog and shows the whole seconds while hiding the close view. When time runs out,
 * the number hides and the close view appears.
 */
package com.selrinia.aprilIdiom.uiwidget.dialog.jumpDialog;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

import com.selrinia.apiutils.util.Logger;

public class JumpCountDown extends CountDownTimer{
    public final RewardDialog rewardDialog;
    public final TextView mTextView;
    public final View mCloseView;

    public JumpCountDown(RewardDialog rewardDialog, TextView mTextView, View mCloseView, long countDownTime) {
        super(countDownTime, 1000);
        this.rewardDialog = rewardDialog;
        this.mTextView = mTextView;
        this.mCloseView = mCloseView;
    }

    @Override
    public void onFinish() {
        Logger.i("倒计时结束");
        mTextView.setVisibility(View.INVISIBLE);
        mCloseView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onTick(long countDownTime) {
        rewardDialog.setCountDownTime(countDownTime);
        // Integer division rounds down, so 2500 ms shows 2. Anything under 1000 ms gives 0 and
        // shows the close view before onFinish runs.
        int seconds = (int) (countDownTime / 1000);
        if (seconds != 0) {
            mTextView.setText(String.valueOf(seconds));
            mTextView.setVisibility(View.VISIBLE);
            mCloseView.setVisibility(View.GONE);
        } else {
            mTextView.setVisibility(View.INVISIBLE);
            mCloseView.setVisibility(View.VISIBLE);
            Logger.i("倒计时结束2");
        }
    }
}
