/*
 * Shows native ads in two independent slots: a primary one in a container found in MainActivity,
 * and a secondary one in whatever container the caller passes. Both slots share one lazily built
 * load config, so size and ad code are fixed on first use. Showing caps the container height
 * first, and hiding destroys that slot's ad.
 */
package app.ad.banner

import app.ad.NativeAdManager
import com.selrinia.aprilIdiom.module.main.MainActivity
import com.selrinia.aprilIdiom.util.DisplayUtil
import com.selrinia.aprilIdiom.util.ResIds
import com.selrinia.base.AppConstants
import com.selrinia.base.view.MaxHeightFrameLayout

/**
 * 管理底部 Banner 广告的主控对象（单例）
 */
object BannerAdManager {

    // Banner 宽度：屏幕宽度减去左右 margin（20dp * 2）
    private val adWidth: Int = DisplayUtil.screenWidth -
            DisplayUtil.dpToPx(40f)

    // Banner 高度：按 8:10 比例
    private val adHeight: Int = (adWidth.toFloat() * 8f / 10).toInt()

    // 广告加载参数封装
    private val adConfig by lazy {
        // Height is 80% of width: a width of 1000 px gives an 800 px height.
        NativeAdManager.LoadParams(
            adWidth,
            adHeight,
            AppConstants.getInstance().AD_CODE_ID_NATIVE_BOTTOM
        )
    }

    // 被嵌入广告的容器 View（主 View）
    private val mainView by lazy {
        // Looked up on the first showPrimaryAd call, so MainActivity must be available with this
        // container by then; the view is then kept.
        val bannerContainer = MainActivity.getInstance().findViewById<MaxHeightFrameLayout>(
            ResIds.getNativeContainerId()
        )
        bannerContainer.setMaxHeight(adHeight.toFloat())
        bannerContainer
    }

    // 默认使用主 View 显示广告
    private val primaryAd by lazy { NativeAdManager() }

    // 在传入的次要 View 中显示广告
    private val secondaryAd by lazy { NativeAdManager() }

    // 内部方法：统一设置容器高度并加载广告
    private fun showBannerAd(adManager: NativeAdManager, maxView: MaxHeightFrameLayout) {
        maxView.setMaxHeight(adHeight.toFloat())
        adManager.loadAndShow(adConfig, maxView, true)
    }

    /**
     * 显示次要广告位
     */
    fun showSecondaryAd(maxHeightFrameLayout: MaxHeightFrameLayout) {
        showBannerAd(secondaryAd, maxHeightFrameLayout)
    }

    /**
     * 显示主广告位（mainView 容器）
     */
    fun showPrimaryAd() {
        showBannerAd(primaryAd, mainView)
    }

    /**
     * 隐藏主广告
     */
    fun hidePrimaryAd() {
        primaryAd.destroyAd()
    }

    /**
     * 隐藏次广告
     */
    fun hideSecondaryAd() {
        secondaryAd.destroyAd()
    }
}
