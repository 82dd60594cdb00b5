/*
 * A frame layout that draws a moving rainbow border on top of its children. When the size is
 * known, onSizeChanged builds a rounded-rect path the size of the view, measures it, sets the
 * starting positions of four segments and creates the gradient and mask. Each dispatchDraw cuts
 * the four segments out of that path, moves them and the gradient on by one step, and strokes them
 * into a layer clipped by the mask. It then clears the paths and invalidates, so a new frame is
 * drawn right away. Until the first size change, nothing extra is drawn.
 */
package com.selrinia.aprilIdiom.uiwidget.dialog.jumpDialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

public final class AroundMoveFrameLayout extends FrameLayout {
    private @Nullable Bitmap maskBitmap;
    private @Nullable PorterDuffXfermode xfermode;
    /**
     * One eighth of the path length, in pixels. It sets arc A's starting length and the gap that
     * places B and C.
     */
    private int segmentSpan;
    private @Nullable Paint strokePaint;
    private int gradientX;
    private int gradientY;
    private @Nullable RectF bounds;
    private @Nullable Path borderPath;
    private @Nullable Path pathA;
    private @Nullable Path pathB;
    private @Nullable Path pathC;
    private @Nullable Path pathD;
    private float cornerRadius;
    /**
     * Pixels moved per frame, one percent of the path length.
     */
    private int moveStep;
    private int viewWidth;
    private int viewHeight;
    private int segmentStartA;
    private int segmentEndA;
    private int segmentStartB;
    private int segmentEndB;
    private int segmentGap;
    private int segmentStartC;
    private int segmentEndC;
    /**
     * Fixed length of arc C, a quarter of the path.
     */
    private int segmentLengthC;
    private int segmentStartD;
    private int segmentEndD;
    private int dashPhase;
    private int pathLength;
    private @Nullable PathMeasure pathMeasure;
    private @Nullable LinearGradient gradientShader;
    private @Nullable Matrix gradientMatrix;

    public AroundMoveFrameLayout(Context context) {
        this(context, null);
    }

    public AroundMoveFrameLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AroundMoveFrameLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints(context, attrs);
    }

    private void initPaints(Context context, @Nullable AttributeSet attrs) {
        gradientMatrix = new Matrix();
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setStrokeWidth(8);
        cornerRadius = 6;
        xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
    }

    /**
     * Builds the mask used with DST_IN. Only the rounded-rect area, with the same corner radius as
     * the border path, keeps the strokes.
     */
    private @Nullable Bitmap createRoundRectBitmap(int width, int height) {
        Bitmap maskBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(maskBitmap);
        Path roundRectPath = new Path();
        RectF rect = new RectF(0, 0, width, height);
        roundRectPath.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CW);
        Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The colour is fully opaque, and under DST_IN only the mask's alpha counts, so the hue
        // does not matter.
        maskPaint.setColor(Color.parseColor("#0000ff"));
        canvas.drawPath(roundRectPath, maskPaint);
        return maskBitmap;
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // bounds is set only in onSizeChanged, along with the path measure, paths, shader and
        // mask. The check keeps each frame step from running before the first layout.
        if (bounds != null) {
            extractSegments(pathMeasure);
            advanceSegments();
            updateShaderMatrix();
            drawSegments(canvas);
            resetPaths();
            // Asks for the next frame at once, so the border keeps moving for as long as the view
            // is drawn.
            invalidate();
        }
    }

    private void extractSegments(@Nullable PathMeasure measure) {
        // getSegment adds to the destination path, and true starts each piece with a moveTo. A
        // segment whose start is not below its end adds nothing.
        measure.getSegment(segmentStartA, segmentEndA, pathA, true);
        measure.getSegment(segmentStartB, segmentEndB, pathB, true);
        measure.getSegment(segmentStartC, segmentEndC, pathC, true);
        measure.getSegment(segmentStartD, segmentEndD, pathD, true);
    }

    /**
     * A and B together draw one arc that can cross the point where the closed path starts and
     * ends, and C and D draw a second arc of fixed length. For example, with length 800 and step
     * 8: A is 0..100 and B is 700..800. Each frame, A's end and B's start move on by 8, so B
     * shrinks and A grows. Once B's start reaches 800, A's start moves too. When A's end reaches
     * 800, B takes over A's part up to 800 and A restarts at 0..1.
     */
    private void advanceSegments() {
        if (segmentEndA >= pathLength) {
            segmentEndB = pathLength;
            segmentStartB = segmentStartA;
            segmentStartA = 0;
            segmentEndA = 1;
        }

        if (segmentStartB >= pathLength) {
            segmentStartA += moveStep;
        }

        segmentEndA += moveStep;
        segmentStartB += moveStep;
        segmentStartC += moveStep;
        segmentEndC = segmentStartC + segmentLengthC;

        // While C runs past the end of the path, D grows from 0 to show the part that wraps
        // around. getSegment clips C at the path length.
        if (segmentEndC >= pathLength) {
            segmentEndD += moveStep;
        }

        // Once C has fully passed the end, C restarts at 0 with its full length and D empties.
        if (segmentStartC >= pathLength) {
            segmentEndD = segmentStartD = segmentStartC = 0;
            segmentEndC = segmentLengthC;
        }
    }

    /**
     * Shifts the gradient diagonally by one step each frame. With REPEAT tiling, the colours keep
     * cycling along the border.
     */
    private void updateShaderMatrix() {
        gradientX += moveStep;
        gradientY += moveStep;
        gradientMatrix.setTranslate(gradientX, gradientY);
        gradientShader.setLocalMatrix(gradientMatrix);
    }

    private void drawSegments(Canvas canvas) {
        // The offscreen layer makes DST_IN trim only the strokes, not the children already drawn
        // by super.dispatchDraw.
        int count = canvas.saveLayer(0, 0, viewWidth, viewHeight, null, Canvas.ALL_SAVE_FLAG);
        canvas.drawPath(pathA, strokePaint);
        canvas.drawPath(pathB, strokePaint);
        canvas.drawPath(pathC, strokePaint);
        canvas.drawPath(pathD, strokePaint);
        strokePaint.setXfermode(xfermode);
        canvas.drawBitmap(maskBitmap, 0, 0, strokePaint);
        // Cleared here so that the next frame's strokes draw normally before the mask is applied.
        strokePaint.setXfermode(null);
        canvas.restoreToCount(count);
    }

    /**
     * Because getSegment appends, the paths are emptied after each frame so the next frame holds
     * only its new segments.
     */
    private void resetPaths() {
        pathA.reset();
        pathB.reset();
        pathC.reset();
        pathD.reset();
        pathA.lineTo(0, 0);
        pathB.lineTo(0, 0);
        pathC.lineTo(0, 0);
        pathD.lineTo(0, 0);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        pathMeasure = new PathMeasure();
        bounds = new RectF(0, 0, w, h);
        borderPath = new Path();
        pathA = new Path();
        pathB = new Path();
        pathC = new Path();
        pathD = new Path();
        borderPath.addRoundRect(bounds, cornerRadius, cornerRadius, Path.Direction.CW);
        pathMeasure.setPath(borderPath, true);
        // Truncated to int, so all segment positions are whole pixels.
        pathLength = (int) pathMeasure.getLength();
        segmentStartA = 0;
        segmentSpan = pathLength / 8;
        segmentEndA = segmentStartA + segmentSpan;
        segmentEndB = pathLength;
        segmentGap = segmentSpan;
        segmentStartB = pathLength - segmentGap;
        segmentStartC = pathLength / 2 - segmentGap;
        segmentLengthC = pathLength / 4;
        segmentEndC = segmentStartC + segmentLengthC;
        segmentStartD = dashPhase = segmentEndD = 0;
        // For a path shorter than 100 pixels this is 0, and neither the arcs nor the gradient
        // move.
        moveStep = (int) (pathLength * 0.01f);
        // A vertical gradient over the view's height. The stops set where each of the five colours
        // sits, and REPEAT tiles it past the height as the matrix shifts it.
        gradientShader = new LinearGradient(0, 0, 0, h, new int[]{Color.parseColor("#FF64A1"), Color.parseColor("#A643FF"), Color.parseColor("#64EBFF"), Color.parseColor("#FFFE39"), Color.parseColor("#FF9964")},
                new float[]{0.2f, 0.4f, 0.6f, 0.8f, 1.0f}, Shader.TileMode.REPEAT);
        strokePaint.setShader(gradientShader);
        maskBitmap = createRoundRectBitmap(getWidth(), getHeight());
    }

    public void onAnimationUpdate() {
    }
}
