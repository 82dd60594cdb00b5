/*
 * RecyclerView holder that shows a native ad from the NativeAdLoader inside its container. bindAd
 * fetches an ad only when the bound PushAdDetailInfo has none yet and stores it on that data, so
 * binding the same data again reuses the stored ad. When no ad is available, the row collapses to
 * zero size. The return value tells the caller whether a fetch happened.
 */
package com.selrinia.aprilIdiom.module.news

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import app.ad.NativeAdLoader
import com.selrinia.apiutils.util.Logger
import com.selrinia.aprilIdiom.R
import com.selrinia.aprilIdiom.dto.PushAdDetailInfo
import com.selrinia.aprilIdiom.util.PrefsUtil

class NativeAdViewHolder(
    itemView: View,
    private val adManager: NativeAdLoader,
    private val dislikeCallback: NativeAdLoader.DislikeCallback
) :
    RecyclerView.ViewHolder(itemView) {
    private val TAG = "NativeAdViewHolder"
    private val adContainer: FrameLayout =
        itemView.findViewById<FrameLayout>(R.id.ll_native_ad_container)
    /**
     * Holds the data last passed to bindAd. It stays null until the first bind.
     */
    var adDetailInfo: PushAdDetailInfo? = null
        private set

    /**
     * @return 本次是否重新获取了广告
     */
    fun bindAd(data: PushAdDetailInfo, pos: Int): Boolean {
        adDetailInfo = data

        //获取广告
        var obtained = false
        // Fetch only when no ad is stored on the data, so a rebind reuses the earlier ad and
        // returns false.
        if (data.nativeAd == null) {
            data.nativeAd = adManager.obtainNativeAd()
            obtained = true
        }
        // The fetch yielded nothing, so the loader's recycleAd runs before the row is hidden.
        if (data.nativeAd == null) {
            adManager.recycleAd()
        }
        Logger.v(TAG, "ad in data:" + (data.nativeAd != null))
        if (data.nativeAd == null) {
            // 没有广告时隐藏整个item
            val layoutParams = itemView.layoutParams as RecyclerView.LayoutParams
            itemView.setVisibility(View.GONE)
            // The row is set to zero size as well as GONE, so it takes no space in the list.
            layoutParams.height = 0
            layoutParams.width = 0
            itemView.layoutParams = layoutParams
        } else {
            itemView.setVisibility(View.VISIBLE)
            val layoutParams = itemView.layoutParams
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            itemView.layoutParams = layoutParams
            // When this preference is false, the row is still made visible and sized, but showAd
            // is not called.
            if (PrefsUtil.getBoolean("showAnotherAd", true)) {
                adManager.showAd(data.nativeAd!!, adContainer, pos, dislikeCallback)
            }
        }
        return obtained
    }
}
