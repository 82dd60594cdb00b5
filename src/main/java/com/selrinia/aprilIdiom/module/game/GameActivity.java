/*
 * Hosts the game screen. onCreate inflates the layout given by ResIds, finds the loading overlay,
 * the settings view and the game container, stores itself in ActivityHolder and calls
 * ActivityUtils.initConfig. On a device whose OAID is in the allowed list, three taps on the
 * settings view within five seconds open the debug settings page. The back key goes through
 * handleBackPress, which subclasses may override; the default needs two presses within two seconds
 * and then ends the process. Resuming or regaining focus hides the status bar again.
 */
package com.selrinia.aprilIdiom.module.game;

import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.selrinia.apiutils.util.Logger;
import com.selrinia.aprilIdiom.R;
import com.selrinia.aprilIdiom.module.base.BaseActivity;
import com.selrinia.aprilIdiom.util.ActivityHolder;
import com.selrinia.aprilIdiom.util.ActivityUtils;
import com.selrinia.aprilIdiom.util.PermissionUtil;
import com.selrinia.aprilIdiom.util.ResIds;
import com.selrinia.aprilIdiom.util.device.NewOaidHelper;
import com.selrinia.base.activity.StatusBarKt;
import com.selrinia.base.setting.SettingDebugActivity;

/**
 * 游戏Activity
 **/
public class GameActivity extends BaseActivity {
    /**
     * Address of the game page; it is not set here, and subclasses fill it before loading it.
     */
    public String url;

    /**
     * Filled in onCreate by findViewById, which yields null for an id missing from the inflated
     * layout; settingView is null-checked for that reason.
     */
    public FrameLayout gameContainer;
    public View overlayView;
    public View rootView;
    public View settingView;

    /**
     * Starting at 0 makes the first back press always show the toast, because the time since epoch
     * is far above 2000 ms.
     */
    private long lastBackPressTime = 0;

    /**
     * Uptime of the last three taps, oldest first; zeros mean fewer than three taps so far.
     */
    long[] clickTimes = new long[3];
    // 允许打开调试设置页的设备OAID，逗号分隔
    private String allowedOaids = "86d96eea635a1677,";

    /**
     * Shifts the window left, puts the current uptime last and reports a triple tap when the
     * oldest stored tap is at most 5000 ms old.
     */
    private boolean checkMultiClick(int count, long duration) {
        System.arraycopy(clickTimes, 1, clickTimes, 0, clickTimes.length - 1);
        //实现左移，然后最后一个位置更新距离开机的时间，如果最开始时间在5秒之内，即连续触发
        clickTimes[clickTimes.length - 1] = SystemClock.uptimeMillis();
        // Example: taps at uptime 1000, 2500 and 4000 give [1000, 2500, 4000]; 1000 >= 4000 -
        // 5000, so it returns true.
        if (clickTimes[0] >= (SystemClock.uptimeMillis() - 5000)) {
            // Reset so that the next detection needs three fresh taps, not the two already stored
            // plus one.
            clickTimes = new long[3];
            return true;
        }
        return false;
    }

    /**
     * 处理返回事件
     */
    public void handleBackPress() {
        // Wall-clock gap since the last press that showed the toast; lastBackPressTime is updated
        // only on that path.
        long timeDiff = System.currentTimeMillis() - lastBackPressTime;
        if (timeDiff > 2000) {
            Toast.makeText(GameActivity.this, "再按一次退出应用", Toast.LENGTH_SHORT).show();
            lastBackPressTime = System.currentTimeMillis();
        } else {
            // Example: a press at t shows the toast, and a second press at t + 1500 gives 1500 <=
            // 2000, so the activity finishes and System.exit(0) ends the whole process.
            finish();
            System.exit(0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflated with no parent, so the layout is not attached until setContentView installs it.
        rootView = inflater.inflate(ResIds.getActivityMainLayout(), null);
        setContentView(rootView);
        // Looked up after setContentView, because findViewById searches the content view.
        overlayView = findViewById(ResIds.getLoadingViewId());
        settingView = findViewById(R.id.view_setting);
        gameContainer = findViewById(R.id.game_container);

        //全局持有实例
        ActivityHolder.activity = this;

        ActivityUtils.initConfig(this);

        String oaid = NewOaidHelper.getOaid();
        Logger.w("oaid", "main:" + oaid);
        // contains on the comma-separated list treats an empty OAID as a match, so the emptiness
        // check is what keeps devices without an OAID out.
        if (!TextUtils.isEmpty(oaid) && allowedOaids.contains(oaid)) {
            if (settingView != null) {
                settingView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener is attached only when the OAID gate passes; on other
                        // devices a tap here does nothing.
                        if (checkMultiClick(3, 5000)) {
                            SettingDebugActivity.Companion.openSettings(GameActivity.this);
                        }
                    }
                });
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Repeat count 0 skips the auto-repeat events of a held key, and returning true stops the
        // default back handling from finishing the activity.
        if (event.getRepeatCount() == 0 && keyCode == KeyEvent.KEYCODE_BACK) {
            // 按home键不会回调
            handleBackPress();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results go to PermissionUtil after the framework call.
        PermissionUtil.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Done both here and on each focus gain.
        StatusBarKt.hideStatusBar(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) StatusBarKt.hideStatusBar(this);
    }
}
