/*
 * Builds two agreement page URLs lazily. Both share one query string that carries the app name as
 * UTF-8 bytes passed through EncodeUtil.encode. Each value is computed on first read and reused
 * afterward.
 */
package com.selrinia.aprilIdiom.uiwidget.dialog.privacy

import com.selrinia.apiutils.util.EncodeUtil
import com.selrinia.aprilIdiom.R
import com.selrinia.base.BaseApplication
import java.nio.charset.StandardCharsets

/**
 * The BaseApplication instance must exist before the first read.
 */
val USER_SERVER_AGREEMENT_PARAMS: String by lazy {
    BaseApplication.getInstance().getString(R.string.app_name).toByteArray(StandardCharsets.UTF_8).let {
        "?appname=${EncodeUtil.encode(it)}"
    }
}

val USER_SERVER_AGREEMENT: String by lazy {
    "http://cdn.studio.example/resource/agreement/server_agreement.html${USER_SERVER_AGREEMENT_PARAMS}"
}

val USER_PRIVATE_AGREEMENT: String by lazy {
    "http://cdn.studio.example/resource/agreement/private_agreement.html${USER_SERVER_AGREEMENT_PARAMS}"
}
