/*
 * Handles the result of the location permission request. It reports a grant or a denial to the
 * stored PermissionCallback. On a denial it also writes the notFirstGetLocation flag through
 * PrefsUtil. If Android would no longer show a rationale, it also shows a dialog that leads to the
 * app's settings page. Both the rationale check and the dialog use MainActivity.getInstance(), so
 * that activity must exist when a result arrives.
 */
package com.selrinia.aprilIdiom.util

import android.Manifest
import android.app.AlertDialog
import android.content.pm.PackageManager
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import com.selrinia.aprilIdiom.module.main.MainActivity

object LocationPermissionHelper {
    /**
     * Results with any other request code are ignored. Code 1 is PermissionUtil's storage request,
     * whose results MainActivity also passes here.
     */
    private var locationRequestCode = 2

    // 定义回调接口
    interface PermissionCallback {
        fun onPermissionResult(granted: Boolean)
    }

    // 存储回调的变量
    private var callback: PermissionCallback? = null

    fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray,
    ) {
        if (requestCode == locationRequestCode) {
            // An empty grantResults, which Android gives when a request is interrupted, counts as
            // a denial here.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // 权限已授予
                getCallback()?.onPermissionResult(true)
            } else {
                // 权限被拒绝
                PrefsUtil.putBoolean("notFirstGetLocation",true)
                // The callback hears about the denial before any dialog appears.
                getCallback()?.onPermissionResult(false)
                if (!shouldShowRationale()) {
                    // 如果用户选择了“不再提示”，则显示解释对话框
                    showPermissionDialog()
                    PrefsUtil.putBoolean("notFirstGetLocation",true)
                }
            }
        }
    }

    fun openAppSettings(activity: AppCompatActivity) {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        // The package URI points ACTION_APPLICATION_DETAILS_SETTINGS at this app's own details
        // page.
        intent.data = Uri.fromParts("package", activity.packageName, null)
        activity.startActivity(intent)
    }

    fun shouldShowRationale(): Boolean {

      // Checks fine location only. It is false before any request and after a permanent denial.
      return  ActivityCompat.shouldShowRequestPermissionRationale(
            MainActivity.getInstance(), Manifest.permission.ACCESS_FINE_LOCATION
        )

    }


     fun showPermissionDialog() {
         val activity =MainActivity.getInstance()
        AlertDialog.Builder(activity)
            .setMessage("开启定位可获得更高金果哦，您目前已经拒绝了定位权限。请前往应用设置页面手动开启权限。")
            .setPositiveButton("去设置") { dialog, which ->
                // 点击去设置按钮时，打开当前应用的设置页面
                openAppSettings(MainActivity.getInstance())
            }
            .setNegativeButton("取消") { dialog, which ->
                // 点击取消按钮，不做任何事情
            }
            .create()
            .show()
    }

    // 获取回调
    fun getCallback(): PermissionCallback? {
        return callback
    }
}
