// Stand-in for the SVGA player's SVGAImageView (the app uses the player under this package): an
// ImageView usable from XML that keeps the video item it is given and whether startAnimation()
// was called with one. It draws no animation frames.
package com.selrinia.aprilIdiom.uiwidget.svg

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView

class SVGAImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ImageView(context, attrs, defStyleAttr) {

    private var item: SVGAVideoEntity? = null

    var isPlaying: Boolean = false
        private set

    fun setVideoItem(videoItem: SVGAVideoEntity?) {
        item = videoItem
        invalidate()
    }

    fun getVideoItem(): SVGAVideoEntity? = item

    /**
     * Nothing here sets isPlaying back to false, since this view has no stopAnimation() like the
     * player's view.
     */
    fun startAnimation() {
        isPlaying = item != null
        invalidate()
    }
}
