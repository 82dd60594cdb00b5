/*
 * Extends PushDetailInfo with a nullable NativeAd slot.
 */
package com.selrinia.aprilIdiom.dto

import com.anythink.nativead.api.NativeAd

/**
 * A native-ad row in the message list; nativeAd is filled when the row is bound.
 */
class PushAdDetailInfo : PushDetailInfo() {
    var nativeAd: NativeAd? = null
}
