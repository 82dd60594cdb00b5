/*
 * Loads an image resource into an ImageView with Glide, using shared options: a loading
 * placeholder, an error drawable if loading fails, and no disk caching.
 */
package com.selrinia.aprilIdiom.util

import android.content.Context
import android.widget.ImageView
import androidx.annotation.DrawableRes
import androidx.annotation.Nullable
import androidx.annotation.RawRes
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.selrinia.aprilIdiom.R

class GlideImageLoader {

    companion object{
        /**
         * resId is an Int, so Glide's load(Int) overload treats it as a resource id.
         */
        fun load(context: Context, @DrawableRes @Nullable @RawRes resId: Int, imageView: ImageView){
            Glide.with(context)
                .load(resId)
                .apply(defaultOptions())
                .into(imageView)
        }

        /**
         * Builds a new RequestOptions on every call, so a caller can change it without affecting
         * other loads.
         */
        fun defaultOptions(): RequestOptions {
            return RequestOptions.placeholderOf(R.drawable.icon_loading_pre)
                .error(R.drawable.icon_loading_error)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
        }
    }

}
