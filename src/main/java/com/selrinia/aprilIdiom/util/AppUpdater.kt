/*
 * Starts an app update by passing fields of an AppUpdateInfo (url, apk name, version code and
 * name, size, description) into a builder chain that begins with a_2.b_2 on the Application. The
 * launcher icon and fixed flag values are also passed. The chain ends in g(), and h() runs on its
 * result only when that result is not null.
 */
package com.selrinia.aprilIdiom.util

import android.app.Application
import com.azhon.appupdate.b.b_2
import com.azhon.appupdate.b.c_2
import com.azhon.appupdate.c.a_2
import com.selrinia.aprilIdiom.R
import com.selrinia.aprilIdiom.dto.AppUpdateInfo
import java.io.File

class AppUpdater {

    companion object{
        fun startUpdate(act: Application, info: AppUpdateInfo) {
            // Only the info fields and the launcher icon change from call to call. The literal
            // arguments are passed as written.
            val manager = a_2.b_2(act)
                .d(info.url)
                .b(info.apkName)
                .P(R.mipmap.ic_launcher)
                .N(false)
                .e(info.versionCode)
                .f(info.versionName)
                .c(info.apkSize)
                .a(info.desct)
                .i(true)
                .J(true)
                .h(-1)
                .O(true)
                .M(false)
                .j(true)
                .L(object: c_2{
                    override fun a(apk: File) {

                    }

                    override fun b(progress: Int, max: Int) {

                    }

                    override fun cancel() {

                    }

                    override fun error(e: Throwable) {

                    }

                    override fun start() {

                    }

                })
                .K(object:b_2{
                    override fun onButtonClick(id: Int) {

                    }
                })
                .g()
            // The ?. operator skips h() when g() returned null, so nothing further runs in that
            // case.
            manager?.h()
        }
    }

}
