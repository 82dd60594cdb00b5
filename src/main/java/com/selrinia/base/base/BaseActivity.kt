/*
 * Base activity that adds each instance to ActivityStack on creation and hides its status bar,
 * then removes it from the stack on destruction before the framework teardown runs.
 */
package com.selrinia.base.base

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.selrinia.base.activity.ActivityStack
import com.selrinia.base.activity.hideStatusBar

open class BaseActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //Activity加入堆栈
        ActivityStack.getInstance().addActivity(this)
        hideStatusBar(this)
    }

    override fun onDestroy() {
        //解绑
        ActivityStack.getInstance().removeActivity(this)
        super.onDestroy()
    }
}
