/*
 * Describes an available app update with a non-null description, size, version, file name and URL;
 * it implements Serializable so it can go where java.io serialization is needed.
 */
package com.selrinia.aprilIdiom.dto

import java.io.Serializable

class AppUpdateInfo(
    var desct: String,
    var apkSize: String,
    var versionCode: Int,
    var versionName: String,
    var apkName: String,
    var url: String
) :
    Serializable
