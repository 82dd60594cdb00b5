/*
 * Builds the header in code rather than from a layout file. It holds a white back TextView at the
 * start and a white 18sp title in the centre, on a fixed opaque background at least 48dp tall.
 * Callers get both views through the getters to set the title text and the back button's click
 * handling.
 */
package com.mia.commons.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Title bar: a back button on the left and a centred title.
 */
public class CommonHeader extends FrameLayout {

    private final TextView leftButton;
    private final TextView titleTextView;

    public CommonHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Converts 48dp to pixels, for example 144 px at density 3.0. The value is both the back
        // button's height and the bar's minimum height.
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());
        leftButton = new TextView(context);
        leftButton.setText("返回");
        leftButton.setTextColor(Color.WHITE);
        leftButton.setGravity(Gravity.CENTER);
        // The side padding is a third of that height, so 48 px at density 3.0.
        leftButton.setPadding(height / 3, 0, height / 3, 0);
        addView(leftButton, new LayoutParams(LayoutParams.WRAP_CONTENT, height, Gravity.START | Gravity.CENTER_VERTICAL));
        titleTextView = new TextView(context);
        titleTextView.setTextColor(Color.WHITE);
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        // Gravity.CENTER centres the title on the whole bar, regardless of the back button's
        // width.
        addView(titleTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setBackgroundColor(0xFF3F51B5);
        setMinimumHeight(height);
    }

    public TextView getLeftButton() {
        return leftButton;
    }

    public TextView getTitleTextView() {
        return titleTextView;
    }
}
