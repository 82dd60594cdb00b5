// Stand-in for the SVGA player's SVGAParser (the app uses the player under this package):
// decodeFromAssets reads the named asset through the app's AssetManager on the calling thread and
// answers onComplete with an SVGAVideoEntity holding its bytes, or onError when it can't be read.
package com.selrinia.aprilIdiom.uiwidget.svg

import android.app.ActivityThread
import java.io.IOException

class SVGAParser private constructor() {

    interface ParseCompletion {
        fun onComplete(videoItem: SVGAVideoEntity)

        fun onError(error: String)
    }

    /**
     * Runs synchronously here, while the player's parser decodes on a worker thread and calls back
     * on the main thread.
     */
    fun decodeFromAssets(name: String, callback: ParseCompletion) {
        val bytes = try {
            ActivityThread.currentApplication().assets.open(name).use { it.readBytes() }
        } catch (e: IOException) {
            callback.onError(e.toString())
            return
        }
        callback.onComplete(SVGAVideoEntity(name, bytes))
    }

    companion object {
        private val shared = SVGAParser()

        fun shareParser(): SVGAParser = shared
    }
}
