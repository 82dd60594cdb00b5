/*
 * Debug settings screen whose checkboxes and URL text write straight into DebugConfig, with extra
 * entries that open the app details settings page or clear AppMonitor data. The companion gates
 * entry behind a password prompt unless app debug is already on. showInputDialog is the
 * single-line prompt that both the URL edit and the password check use to hand trimmed text to a
 * callback.
 */
package com.selrinia.base.setting

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import com.selrinia.apiutils.util.AppContextHolder
import com.selrinia.apiutils.util.AppMonitor
import com.selrinia.apiutils.util.IntentUtils
import com.selrinia.apiutils.util.ToastUtils
import com.selrinia.base.DebugConfig
import com.selrinia.base.R
import com.selrinia.base.activity.ChannelHelper
import com.selrinia.base.base.BaseActivity

class SettingDebugActivity : BaseActivity(), View.OnClickListener {

    /**
     * Views resolve lazily on first access, so none may be used before setContentView; an earlier
     * lookup would return null and the lazy value would keep it.
     */
    private val logBox by lazy { findViewById<CheckBox>(R.id.cb_log) }
    private val testUrlBox by lazy { findViewById<CheckBox>(R.id.cb_test_url) }
    private val urlView by lazy { findViewById<TextView>(R.id.text_url) }
    private val clearLayout by lazy { findViewById<View>(R.id.llayout_clear) }
    private val adIgnoreBox by lazy { findViewById<CheckBox>(R.id.cb_ad_ignore) }
    private val settingInfoLayout by lazy { findViewById<View>(R.id.llayout_setting_info) }
    private val versionNameView by lazy { findViewById<TextView>(R.id.tv_version_name) }
    private val versionCodeView by lazy { findViewById<TextView>(R.id.tv_version_code) }
    private val channelView by lazy { findViewById<TextView>(R.id.tv_channel) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_layout_setting)
        populateViews()
        // Listeners attach after populateViews, so setting isChecked from DebugConfig does not
        // fire the change handlers and write the same values back.
        initListener()
    }

    private fun initListener() {
        findViewById<View>(R.id.img_close).setOnClickListener(this)
        logBox.setOnCheckedChangeListener { button, isChecked -> onLogChecked(button, isChecked) }
        adIgnoreBox.setOnCheckedChangeListener { button, isChecked -> onAdIgnoreChecked(button, isChecked) }
        testUrlBox.setOnCheckedChangeListener { button, isChecked -> onTestUrlChecked(button, isChecked) }
        urlView.setOnClickListener { view -> onUrlClick(view) }
        settingInfoLayout.setOnClickListener { view -> onSettingInfoClick(view) }
        clearLayout.setOnClickListener { view -> onClearClick(view) }
    }

    private fun populateViews() {
        channelView.text = "channel:${ChannelHelper.channel}"
        // Version code and name are literal strings, not read from the installed package.
        versionCodeView.text = "versionCode：24111900"
        versionNameView.text = "versionName：1.2.5"
        logBox.isChecked = DebugConfig.isAppDebugEnabled
        testUrlBox.isChecked = DebugConfig.isDebugUrl
        adIgnoreBox.isChecked = DebugConfig.isIgnoreAd
        urlView.text = DebugConfig.debugUrl
    }

    private fun onLogChecked(view: CompoundButton, isChecked: Boolean) {
        DebugConfig.setAppDebug(isChecked)
    }

    private fun onAdIgnoreChecked(view: CompoundButton, isChecked: Boolean) {
        DebugConfig.isIgnoreAd = isChecked
    }

    private fun onTestUrlChecked(view: CompoundButton, isChecked: Boolean) {
        DebugConfig.isDebugUrl = isChecked
    }

    private fun onUrlClick(view: View) {
        // The dialog is prefilled with the current URL; on confirm the trimmed text is stored and
        // shown, and an empty entry is stored as is.
        showInputDialog(this, "请输入新的URL", urlView.text.toString()) { newUrl ->
            DebugConfig.setDebugUrl(newUrl)
            urlView.text = newUrl
        }
    }

    private fun onSettingInfoClick(view: View) {
        startActivity(IntentUtils.getAppDetailsSettingsIntent(packageName, true))
    }

    private fun onClearClick(view: View) {
        // This also drops the channel cached by ChannelHelper, but its in-memory lazy value keeps
        // the old channel until the process restarts.
        AppMonitor.getInstance().clear()
        ToastUtils.showShort("清理成功，请重启")
    }

    override fun onClick(v: View?) {
        // Only the close image uses this listener; the other views use lambdas, so any other id is
        // ignored.
        if (v == null || v.id != R.id.img_close) return
        finish()
    }

    companion object {

        fun openSettings(context: Context) {
            // With app debug on, the screen opens at once; otherwise the entered text must equal a
            // fixed password, and a mismatch only shows a toast.
            if (DebugConfig.isAppDebugEnabled) {
                AppContextHolder.startActivity(Intent(context, SettingDebugActivity::class.java))
            } else {
                showInputDialog(context, "请输入调试登录密码", "") { value ->
                    if (value == "mg123") {
                        AppContextHolder.startActivity(Intent(context, SettingDebugActivity::class.java))
                    } else {
                        Toast.makeText(context, "密码错误", Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }

        /**
         * Builds a non-cancelable dialog around a one-line EditText; only the positive button
         * reports the text, and the negative button just closes it.
         */
        fun showInputDialog(context: Context, title: String, default: String, callback: Function1<String, Unit>) {
            val editText = EditText(context)
            editText.setText(default)
            editText.setLines(1)
            val builder = AlertDialog.Builder(context)
                .setTitle(title)
                .setCancelable(false)
                .setView(editText)
                .setPositiveButton("确定") { dialogInterface, which -> onDialogConfirm(callback, editText, dialogInterface, which) }
                .setNegativeButton("取消", null)

            builder.show()
        }

        private fun onDialogConfirm(callback: Function1<String, Unit>, editText: EditText, dialogInterface: DialogInterface, which: Int) {
            // The callback runs before dismiss, so it may start activities or update views while
            // the dialog is still shown.
            val value = editText.getText().toString().trim()
            callback.invoke(value)
            dialogInterface.dismiss()
        }
    }
}
