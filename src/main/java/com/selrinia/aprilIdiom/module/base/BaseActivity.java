/*
 * Shared activity base that filters touch input, reopens the home screen on finish when the
 * launching intent asks for it, pins resources to a default configuration, and owns one progress
 * dialog. Every showProgressLoading overload funnels into the two-argument form, which dismisses
 * any dialog still showing before creating a new one. Subclasses opt into multi-touch by
 * overriding allowMultiTouch, which also turns off the rapid-tap filter.
 */
package com.selrinia.aprilIdiom.module.base;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.mia.commons.widget.CommonHeader;
import com.selrinia.aprilIdiom.R;
import com.selrinia.aprilIdiom.uiwidget.dialog.MYProgressDialog;
import com.selrinia.aprilIdiom.util.IntentUtils;

public abstract class BaseActivity extends com.selrinia.base.base.BaseActivity {
    /**
     * elapsedRealtime of the last accepted ACTION_DOWN; it starts at 0, so the first touch passes
     * the 100 ms check.
     */
    private long mLastActionDownTime;
    public static final int SETTING_REQUEST_CODE = 1002;
    public static final String EXTRA_START_HOME_WHEN_FINISH = "start_home_when_finish";

    private MYProgressDialog mProgressDialog;

    protected CommonHeader mHeader;
    public void dismissProgressLoading() {
        if (null != mProgressDialog && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }



    protected boolean allowMultiTouch() {
        return false;
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Events whose action index is not 0 (a second finger) are consumed without being
        // dispatched.
        if (!allowMultiTouch() && event.getActionIndex() != 0) {
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            long cur = SystemClock.elapsedRealtime();
            long off = cur - mLastActionDownTime;
            // A down within 100 ms of the last accepted one is swallowed: downs at 5000 and 5060
            // ms give off 60, so the second is dropped and the stored time stays 5000.
            if (!allowMultiTouch() && off < 100) {
                return true;
            }
            mLastActionDownTime = SystemClock.elapsedRealtime();
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void finish() {
        Intent intent = getIntent();
        // A missing intent or missing extra counts as false, so finish behaves normally.
        boolean createHome = intent != null && intent.getBooleanExtra(EXTRA_START_HOME_WHEN_FINISH, false);
        if (createHome) {
            IntentUtils.startMainActivity(this);

        }
        super.finish();
    }

    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        // setToDefaults resets values such as font scale, so fetched resources ignore the user's
        // font-size setting on every call.
        Configuration configuration = new Configuration();
        configuration.setToDefaults();
        try {
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return resources;
    }

    /**
     * 是否透明状态栏
     */
    public boolean translucentStatusBar() {
        return false;
    }


    public void initTitleBar() {
        // Needs a content view that already contains R.id.commonHeader; otherwise mHeader is null
        // and the next line throws.
        mHeader = findViewById(R.id.commonHeader);
        mHeader.getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseActivity.this.finish();
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Exceptions from state saving are printed and not rethrown.
        try {
            super.onSaveInstanceState(outState);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showProgressLoading() {
        showProgressLoading(true);
    }

    public void showProgressLoading(int msgRes) {

        showProgressLoading(getString(msgRes));
    }

    public void showProgressLoading(String msg) {
        showProgressLoading(msg, true);
    }

    public void showProgressLoading(boolean cancelable) {
        showProgressLoading(null, cancelable);
    }


    public void showProgressLoading(String msg, boolean cancelable) {
        if (null != mProgressDialog && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }

        mProgressDialog = new MYProgressDialog(this);
        mProgressDialog.setCancelable(cancelable);

        // With a null message the dialog keeps its own default text.
        if (null != msg) {
            mProgressDialog.setMessage(msg);
        }

        mProgressDialog.show();
    }

}
