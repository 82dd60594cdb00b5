/*
 * Hides the bars and makes an activity full screen through ImmersionBar, whose settings apply at
 * init.
 */
@file:JvmName("StatusBarKt")

package com.selrinia.base.activity

import android.app.Activity
import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar

fun hideStatusBar(activity: Activity) {
    ImmersionBar.with(activity)
        .hideBar(BarHide.FLAG_HIDE_BAR)
        .fullScreen(true)
        .init()
}
