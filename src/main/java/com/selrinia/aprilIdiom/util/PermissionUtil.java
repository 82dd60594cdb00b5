/*
 * Checks runtime permissions against the application context and drives the storage permission
 * request, reporting the outcome to the web client through JsBridge.reportToClient.
 * requestStoragePermission starts the request with code 1 on ActivityHolder.activity.
 * onRequestPermissionsResult must then be fed the matching result to finish it, and both need
 * ActivityHolder.activity set first.
 */
package com.selrinia.aprilIdiom.util;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.hjq.toast.ToastUtils;
import com.selrinia.apiutils.util.Logger;
import com.selrinia.aprilIdiom.application.MyApplication;
import com.selrinia.aprilIdiom.jsbridge.JsBridge;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtil {

    /**
     * getMissingPermissions checks this list; the storage permission is not in it.
     */
    public static String[] permissions = new String[]{
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.ACTIVITY_RECOGNITION,

    };

    public static String[] filterUngranted(String[] permissions) {
        List<String> permissionsList = new ArrayList<>();
        for (String permission : permissions) {
            if (!isGranted(permission)) {
                permissionsList.add(permission);
            }
        }
        // Returns null, not an empty array, when nothing is missing, so callers must check for
        // null.
        if (permissionsList.isEmpty()) {
            return null;
        } else {
            return permissionsList.toArray(new String[permissionsList.size()]);
        }
    }

    public static String[] getMissingPermissions() {
        return filterUngranted(permissions);
    }


    public static boolean isGranted(String permission) {
        int result = ContextCompat.checkSelfPermission(MyApplication.getApp(), permission);

        return result == PackageManager.PERMISSION_GRANTED;
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only code 1, the code requestStoragePermission uses, is handled, and other codes are
        // ignored. Only the first grant result is checked, which fits that request's single
        // permission.
        if (requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                JsBridge.reportToClient("getPermissionSuccess", null);
                Logger.v( "PermissionTest", "权限二次获取成功");
            } else {
                // After a denial, false here usually means the system will no longer show the
                // prompt, so a dialog sends the user to settings. In that branch nothing is
                // reported to the client.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(ActivityHolder.activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                    new AlertDialog.Builder(ActivityHolder.activity)
                            .setTitle("提示")//设置对话框的标题
                            .setMessage("用户已永久拒绝权限，请前往手机设置进行权限授权")//设置对话框的内容
                            .show();
                } else {
                    ToastUtils.show("权限申请失败");
                    Logger.v( "PermissionTest", "权限申请失败");
                    JsBridge.reportToClient("getPermissionFail", null);
                }
            }
        }
    }


    public static void requestStoragePermission() {

        // Below API 23, permissions are granted at install time, so success is reported without
        // asking.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (ContextCompat.checkSelfPermission(ActivityHolder.activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(ActivityHolder.activity,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                Logger.v("PermissionTest", "开始申请权限");
            } else {
                JsBridge.reportToClient("getPermissionSuccess", null);
                Logger.v("PermissionTest", "权限已存在");
            }
        } else {
            Logger.v( "PermissionTest", "小于6.0，权限直接获取");
            JsBridge.reportToClient("getPermissionSuccess", null);
        }
    }

    /**
     * Results for this request arrive through the activity's own permission callback, not through
     * this class.
     */
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }
}
