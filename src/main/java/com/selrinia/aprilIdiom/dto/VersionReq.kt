/*
 * Request body carrying only a nullable app id string.
 */
package com.selrinia.aprilIdiom.dto

class VersionReq(
    var appId: String?
)
