/*
 * Draws a horizontal progress bar as a rounded background, a rounded fill whose width follows the
 * progress ratio, and an optional border. Each of the first two layers is either a bitmap decoded
 * in init from a styled-attribute resource and clipped to the rounded shape, or a plain color when
 * decoding gave no bitmap. onMeasure records the size in bounds and clears progressRect, and
 * onDraw rebuilds progressRect from bounds, so a draw needs a measure first. setProgress turns
 * progress into progressRatio against progressMax and requests a redraw, which postInvalidate
 * allows from any thread.
 */
package com.selrinia.aprilIdiom.uiwidget.progress;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.selrinia.aprilIdiom.R;

/**
 * 自定义进度条
 */
public class CustomProgressBar extends View {

    /**
     * Corner radius shared by the background, the fill and the border.
     */
    private float radius;                   //背景圆角
    private float strokeWidth;              //边框宽度
    private int strokeColor;                //边框颜色
    private int backgroundResId;                  //背景图片资源

    private  int progressResId;                //进度图片资源

    private  int progressBackgroundColor;

    private  int progressColor;
    /**
     * Divisor for setProgress; defaults to 100.
     */
    private float progressMax = 100;

    private float progress;

    private Paint paint;

    /**
     * progress divided by progressMax, capped at 1; it sets the fill width in onDraw.
     */
    private float progressRatio; //进度条所占比率

    private  Path path;


    /**
     * View-sized rect at the origin, rebuilt in onMeasure when the size changes.
     */
    private RectF bounds;

    /**
     * Last measured height and width, kept to detect a size change.
     */
    private int measuredHeight;

    private int measuredWidth;


    //drawable
    private Bitmap backgroundBitmap;
    private Bitmap progressBitmap;



    /**
     * Inner rect cached between draws; null means onDraw must compute it again from bounds.
     */
    private RectF  progressRect;

    public CustomProgressBar(Context context) {
        this(context,null);
    }


    public CustomProgressBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    @SuppressLint("ResourceType")
    public CustomProgressBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs,defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomProgressBar);
        // The fallback radius of 5 is in pixels, because getDimension returns pixels and uses the
        // default as given. A stroke width of 0 means no border is drawn.
        radius = typedArray.getDimension(R.styleable.CustomProgressBar_progress_radius, 5);
        strokeWidth = typedArray.getDimension(R.styleable.CustomProgressBar_stroke_Width, 0);
        strokeColor = typedArray.getColor(R.styleable.CustomProgressBar_stroke_Color, Color.parseColor("#DFDFDF"));
        progressColor = typedArray.getColor(R.styleable.CustomProgressBar_progress_Color, Color.parseColor("#666666"));
        progressBackgroundColor = typedArray.getColor(R.styleable.CustomProgressBar_progress_Background_Color, Color.parseColor("#DFDFDF"));
        backgroundResId = typedArray.getResourceId(R.styleable.CustomProgressBar_progress_Background, Color.parseColor("#DFDFDF"));
        progressResId = typedArray.getResourceId(R.styleable.CustomProgressBar_progress_Drawable, Color.parseColor("#666666"));
        typedArray.recycle();
        init(context);
    }

    private void init(Context context) {
        path = new Path();
        paint = new Paint();
        paint.setAntiAlias(true);
        // When decoding yields null, onDraw uses the matching color instead of a bitmap.
        backgroundBitmap = BitmapFactory.decodeResource(context.getResources(), backgroundResId);
        progressBitmap = BitmapFactory.decodeResource(context.getResources(), progressResId);
    }


    public float getProgress() {
        return progress;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Computed on the first draw after onMeasure sets the bounds. The rect is inset by
        // the stroke so the fill sits inside the border. For example, 200x20 bounds with stroke 2
        // give (2,2,198,18).
        if(progressRect==null){
            if(strokeWidth > 0){
                progressRect = new RectF(bounds.left+strokeWidth, bounds.top+strokeWidth, bounds.right-strokeWidth, bounds.bottom-strokeWidth);
            }else{
                // Without a border the fill area is the bounds object itself.
                progressRect = bounds;
            }
        }


        /*
         背景
         */
        if(backgroundBitmap != null) {
            // Drawing into an offscreen layer keeps SRC_IN from mixing with pixels already on the
            // canvas; restoreToCount composites the clipped result back.
            int layerId = canvas.saveLayer(0, 0,  canvas.getWidth(), canvas.getHeight(), null, Canvas.ALL_SAVE_FLAG);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRoundRect(progressRect, radius, radius, paint);

            // SRC_IN keeps the bitmap only where pixels already exist in the offscreen layer, which
            // clips it to the rounded shape just drawn. The source rect equals the destination
            // size, so the bitmap is cropped, not scaled.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(backgroundBitmap, new Rect((int)progressRect.left, (int)progressRect.top, (int)progressRect.right, (int)progressRect.bottom), progressRect, paint);
            paint.setXfermode(null);
            canvas.restoreToCount(layerId);
        }else{
            paint.setColor(progressBackgroundColor);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRoundRect(progressRect, radius, radius, paint);
        }

        // The fill and the border below must draw with the default transfer mode.
        paint.setXfermode(null);



        /*
         进度条
         */
        float clip = progressRect.width()* (1- progressRatio);
        // clip is the part of the width not yet reached. With progressRect 196 wide and
        // progressRatio 0.25, clip is 147, so the fill runs from left to right minus 147, 49 px
        // wide. At ratio 0 the fill has zero width.
        RectF clipRectF = new RectF(progressRect.left,  progressRect.top, progressRect.right-clip, progressRect.bottom);


        if(progressBitmap != null) {
            int layerId = canvas.saveLayer(0, 0,  canvas.getWidth(), canvas.getHeight(), null, Canvas.ALL_SAVE_FLAG);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRoundRect(clipRectF, radius, radius, paint);

            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            // The source is the bitmap region under progressRect and the destination is that
            // same-size region moved left by clip. The image therefore slides in from the left as
            // progress grows instead of being squeezed, and SRC_IN keeps only the part inside the
            // rounded fill.
            canvas.drawBitmap(progressBitmap, new Rect( (int)progressRect.left,  (int)progressRect.top,  (int)progressRect.right,  (int)progressRect.bottom), new RectF(progressRect.left-clip, progressRect.top, progressRect.right-clip, progressRect.bottom), paint);
            paint.setXfermode(null);


            canvas.restoreToCount(layerId);
        }else{
            paint.setColor(progressColor);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRoundRect(clipRectF, radius, radius, paint);
        }


        if(strokeWidth > 0){
            paint.setColor(strokeColor);
            paint.setStrokeWidth(strokeWidth);
            paint.setStyle(Paint.Style.STROKE);

            // A stroke straddles its path, so the border rect is inset by half the stroke. With
            // bounds 200x20 and stroke 2 it runs along (1,1,199,19), its outer edge meeting the
            // view edge and its inner edge meeting the fill inset.
            RectF rectF = new RectF(bounds.left + strokeWidth/ 2, bounds.top + strokeWidth/ 2,
                    bounds.right - strokeWidth/ 2, bounds.bottom- strokeWidth/ 2);
            canvas.drawRoundRect(rectF, radius, radius, paint);
        }

    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Bounds follow each measure that changes the size; progressRect is then computed again
        // on the next draw.
        if (bounds == null || measuredHeight != getMeasuredHeight() || measuredWidth != getMeasuredWidth()) {
            measuredHeight = getMeasuredHeight();
            measuredWidth = getMeasuredWidth();
            bounds = new RectF(0, 0, measuredWidth, measuredHeight);
            progressRect = null;
        }
    }

    public void setProgress(float progress) {
        this.progress = progress;
        // With a maximum of zero or below, the progress is stored but the ratio and the drawing
        // stay unchanged. Progress 150 against a maximum of 100 gives 1.5, which is capped to 1
        // for a full bar.
        if (progressMax > 0) {
            progressRatio = (this.progress / (1.0f * progressMax));
            progressRatio = progressRatio > 1 ? 1 : progressRatio;
            postInvalidate();
        }
    }

    public void setProgressMax(float progressMax) {
        // Only later setProgress calls use the new maximum; the current ratio and drawing stay as
        // they were.
        this.progressMax = progressMax;
    }
}
