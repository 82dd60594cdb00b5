/*
 * Immutable data class pairing a URL with a body; either may be null.
 */
package com.selrinia.aprilIdiom.dto

data class AdHttpData(
    val url: String?,
    val body: String?
)
