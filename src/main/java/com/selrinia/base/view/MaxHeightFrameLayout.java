package com.selrinia.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * FrameLayout whose measured height never exceeds maxHeight. The default Integer.MAX_VALUE means
 * no cap.
 */
public class MaxHeightFrameLayout extends FrameLayout {

    private float maxHeight = Integer.MAX_VALUE;

    public MaxHeightFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The size is clamped in every mode and the mode is kept, except that UNSPECIFIED becomes
     * AT_MOST maxHeight when a cap is set. For example, EXACTLY 800 with maxHeight 500 becomes
     * EXACTLY 500.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int modeHeight = View.MeasureSpec.getMode(heightMeasureSpec);
        int sizeHeight = View.MeasureSpec.getSize(heightMeasureSpec);
        if (modeHeight == View.MeasureSpec.EXACTLY) {
            //设置了固定值
            if (sizeHeight > maxHeight ){
                sizeHeight = (int)maxHeight;
            }
        }
        if (modeHeight == View.MeasureSpec.UNSPECIFIED) {//UNSPECIFIED
            // A capped layout lets its children take at most maxHeight.
            if (maxHeight < Integer.MAX_VALUE) {
                sizeHeight = (int)maxHeight;
                modeHeight = View.MeasureSpec.AT_MOST;
            }
        }
        if (modeHeight == View.MeasureSpec.AT_MOST) {//AT_MOST
            //wrap_content或者match_parent
            if (sizeHeight > maxHeight) {
                sizeHeight = (int)maxHeight;
            }
        }
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(sizeHeight, modeHeight));
    }

    /**
     * In pixels, compared directly with the measure spec size. Fractions are truncated when
     * applied.
     */
    public void setMaxHeight(float maxHeight) {
        this.maxHeight = maxHeight;
    }
}
