/*
 * A thin ImageSpan wrapper that adds no behaviour; it lets a dialog place a Drawable inline in its
 * text, with ImageSpan's default bottom alignment.
 */
package com.selrinia.aprilIdiom.uiwidget.dialog;

import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import androidx.annotation.NonNull;

/**
 * Draws a drawable in place of the spanned text. The drawable must have its bounds set.
 */
public class DrawableImageSpan extends ImageSpan {

    public DrawableImageSpan(@NonNull Drawable drawable) {
        super(drawable);
    }
}
