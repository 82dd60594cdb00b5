/*
 * Composite button that inflates a layout holding the button text and a multiplier label, styles
 * it from the DoubleButton XML attributes, and runs a scale animation on the button while attached
 * to a window. The constructor reads the attributes, inflates the children, then applies the
 * attributes and shows the multiplier as 2. The public setters can change each part later.
 */
package com.selrinia.aprilIdiom.uiwidget.dialog;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.selrinia.aprilIdiom.R;

public class DoubleButton extends FrameLayout {

    private TextView button;
    private TextView multipleText;
    private int textColor;
    private Drawable background;
    private String text;
    private float textSize;

    private AnimationUtils animationUtils;


    public DoubleButton(Context context) {
        this(context, null);
    }

    public DoubleButton(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DoubleButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Unset attributes read as null text, color 0 and size 0, which the setters treat as
        // keeping the layout's own value. So a fully transparent color 0 cannot be applied through
        // db_textColor.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DoubleButton);
        text = typedArray.getString(R.styleable.DoubleButton_db_text);
        textColor = typedArray.getColor(R.styleable.DoubleButton_db_textColor, 0x00);
        background = typedArray.getDrawable(R.styleable.DoubleButton_db_background);
        textSize = typedArray.getDimension(R.styleable.DoubleButton_db_textSize, 0);
        typedArray.recycle();
        initViews(context);
        applyAttributes(context);
    }

    private void initViews(Context context) {
        LayoutInflater inflater =  LayoutInflater.from(context);
        // attachToRoot is true, so the inflated children are added directly under this
        // FrameLayout.
        View v = inflater.inflate(R.layout.mm, this, true);
        button = v.findViewById(R.id.ib);
        multipleText = v.findViewById(R.id.ic);
    }

    private void applyAttributes(Context context) {
        setBtnTextColor(textColor);
        setBtnText(text);
        setBtnBackground(background);
        setBtnTextSize(textSize);
        setMultiple(2);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The animation starts only if the view is VISIBLE when attached, and a view hidden at
        // that moment gets none. onDetachedFromWindow destroys the one that was started.
        if (getVisibility() == VISIBLE) {
            animationUtils = new AnimationUtils();
            animationUtils.scale(button);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animationUtils != null) {
            animationUtils.destroy();
        }
    }

    public void setBtnBackground(Drawable d) {
        if (d != null) {
            button.setBackgroundDrawable(d);
        }
    }

    public void setBtnText(String text) {
        if (!TextUtils.isEmpty(text)) {
            button.setText(text);
        }
    }

    public void setBtnTextColor(int color) {
        if (color != 0) {
            button.setTextColor(color);
        }
    }

    public void setBtnTextSize(float size) {
        if (size != 0) {
            // The size is taken as raw pixels, matching the dimension read from db_textSize.
            button.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }

    public void setMultiple(int multiple) {
        // For example, multiple 2 renders as x2倍 with the number in larger text. Zero or less
        // hides the label as INVISIBLE, which keeps its space in the layout.
        if (multiple >= 1) {
            multipleText.setText(Html.fromHtml("x<big>" + multiple + "</big>倍"));
        } else {
            multipleText.setVisibility(INVISIBLE);
        }
    }
}
