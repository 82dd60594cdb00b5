/*
 * Inflates a reward panel, fills it from a RewardInfo and plays a timed reveal on it. A flash
 * image grows and fades over 700 ms. 500 ms after the start, the reward panel pops in while a
 * burst image expands and fades, both over 600 ms. When the burst ends, the money line and the
 * sparkle are shown and the registered AnimationCallback is told the sequence is done.
 * setRewardInfo should run before playAnimation, because the burst's end listener decides whether
 * the money line is visible from the text that setMoneyText wrote or left alone.
 */
package com.selrinia.aprilIdiom.uiwidget.dialog;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.selrinia.aprilIdiom.R;
import com.selrinia.aprilIdiom.dto.RewardInfo;

import java.text.DecimalFormat;
import java.util.Locale;

/**
 * 额外奖励弹窗
 *
 */
public class ExtraRewardView extends FrameLayout {

    public RelativeLayout rewardLayout;

    public ImageView flashImage;
    public ImageView burstImage;
    public ImageView sparkleImage;

    private TextView goldText;
    public TextView moneyText;

    private Context context;

    /**
     * Optional listener; while it is null, the end of the burst is not reported to anyone.
     */
    public AnimationCallback animationCallback;
    public interface AnimationCallback {
        void onAnimationDone();
    }

    public ExtraRewardView(@NonNull Context context) {
        this(context, null);
    }

    public ExtraRewardView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExtraRewardView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    /**
     * Builds one line from four parts: a fixed prefix, the R.drawable.wx icon, the gold count
     * grouped by thousands in white, and the money rounded to two decimals in the pd color. For
     * example, 12345 golds and 1.234 give the prefix, the icon, "12,345" and "≈1.23元". If golds
     * are zero or negative, or money is below 0.01, the line is hidden and its previous text is
     * left unchanged.
     */
    private void setMoneyText(int totalGolds, double totalMoney) {
        if (totalGolds <= 0 || totalMoney < 0.01) {// 没有加到钱
            moneyText.setVisibility(INVISIBLE);
            return;
        }
        Resources res = context.getResources();
        SpannableStringBuilder sb = new SpannableStringBuilder("我的金币: ");
        // 1. 图片
        Drawable drawable = res.getDrawable(R.drawable.wx);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        int start = sb.length();
        // The three characters only reserve the character range that the DrawableImageSpan covers.
        sb.append("img");
        sb.setSpan(new DrawableImageSpan(drawable), start, sb.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        sb.append(" ");
        // 2. 金币
        String goldsStr = new DecimalFormat("#,###").format(totalGolds);
        start = sb.length();
        ForegroundColorSpan goldsSpan = new ForegroundColorSpan(res.getColor(R.color.white));
        sb.append(goldsStr);
        sb.setSpan(goldsSpan, start, sb.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // 3. 钱
        String moneyStr = String.format(Locale.CHINA, "≈%.2f元", totalMoney);
        start = sb.length();
        ForegroundColorSpan moneySpan = new ForegroundColorSpan(res.getColor(R.color.pd));
        sb.append(moneyStr);
        sb.setSpan(moneySpan, start, sb.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // 4. 展示
        moneyText.setText(sb);
    }

    private void initViews() {
        FrameLayout.inflate(context, R.layout.h8, this);
        rewardLayout = findViewById(R.id.adc);
        flashImage = findViewById(R.id.q8);
        burstImage = findViewById(R.id.q7);
        goldText = findViewById(R.id.b5u);
        moneyText = findViewById(R.id.anx);
        sparkleImage = findViewById(R.id.p4);
        // Clipping is turned off so that scaled-up images, such as the burst at 1.8x or the flash
        // at 1.1x, are not cut at this view's bounds.
        setClipChildren(false);
        setClipToPadding(false);
    }

    /**
     * Fifteen keyframes spaced evenly over 700 ms, 50 ms apart by fraction. The scale peaks at 1.1
     * around 350 ms and settles to 1.0 at 500 ms. Over the last 200 ms the scale shrinks to 0
     * while alpha falls from 1 to 0. At the end the image is set GONE.
     */
    private AnimatorSet createFlashAnimator() {
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(flashImage, "scaleX",
                0 , 0.15f, 0.3f, 0.45f, 0.6f, 0.75f, 0.9f, 1.1f, 1.07f, 1.03f, 1.0f, 0.75f, 0.5f, 0.25f, 0f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(flashImage, "scaleY",
                0 , 0.15f, 0.3f, 0.45f, 0.6f, 0.75f, 0.9f, 1.1f, 1.07f, 1.03f, 1.0f, 0.75f, 0.5f, 0.25f, 0f);

        ObjectAnimator alpha = ObjectAnimator.ofFloat(flashImage, "alpha",
                1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 0.75f, 0.5f, 0.25f, 0);

        AnimatorSet flashAnimator = new AnimatorSet();
        flashAnimator.setDuration(700);
        flashAnimator.playTogether(scaleX, scaleY, alpha);
        flashAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                flashImage.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        return flashAnimator;
    }

    /**
     * Six keyframes over 600 ms, 120 ms apart. At 120 ms the scale reaches 1 and alpha 0.5. At 240
     * ms the scale overshoots to 1.1 and alpha is full. From 360 ms the scale is back at 1 and
     * holds there.
     */
    private AnimatorSet createRewardAnimator() {
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(rewardLayout, "scaleX",
                0 , 1f, 1.1f, 1f, 1f, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(rewardLayout, "scaleY",
                0 , 1f, 1.1f, 1f, 1f, 1f);

        ObjectAnimator alpha = ObjectAnimator.ofFloat(rewardLayout, "alpha",
                0, 0.5f, 1, 1, 1, 1);

        AnimatorSet rewardAnimator = new AnimatorSet();
        rewardAnimator.setDuration(600);
        rewardAnimator.playTogether(scaleX, scaleY, alpha);
        return rewardAnimator;
    }

    /**
     * The scale grows from 0 to 1.8 by 360 ms and then holds. Alpha stays at 1 until 240 ms, then
     * fades through 0.6 and 0.3 to 0 at 600 ms, so the image ends fully expanded and invisible.
     */
    private AnimatorSet createBurstAnimator() {
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(burstImage, "scaleX",
                0 , 0.6f, 1.2f, 1.8f, 1.8f,1.8f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(burstImage, "scaleY",
                0 , 0.6f, 1.2f, 1.8f, 1.8f,1.8f);

        ObjectAnimator alpha = ObjectAnimator.ofFloat(burstImage, "alpha",
                1, 1, 1, 0.6f, 0.3f, 0);

        AnimatorSet burstAnimator = new AnimatorSet();
        burstAnimator.setDuration(600);
        burstAnimator.playTogether(scaleX, scaleY, alpha);

        burstAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The burst ends last in the sequence. It reveals the money line, unless
                // setMoneyText left it empty, and the sparkle, then reports completion.
                burstImage.setVisibility(View.GONE);
                // 播放获取的金币
                moneyText.setVisibility(moneyText.length() > 0 ? VISIBLE : INVISIBLE);
                sparkleImage.setVisibility(VISIBLE);
                AnimationUtils.playBounce(sparkleImage);
                if (animationCallback != null) {
                    animationCallback.onAnimationDone();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        return burstAnimator;
    }

    /**
     * The flash starts at once. The reward and burst sets both start 500 ms later, when the flash
     * sits at its 1.0 keyframe, so they finish at about 1100 ms. Fresh animators are built on
     * every call, so a second call schedules a whole new sequence.
     */
    public void playAnimation() {
        AnimatorSet flashAnimator = createFlashAnimator();
        final AnimatorSet rewardAnimator = createRewardAnimator();
        final AnimatorSet burstAnimator = createBurstAnimator();
        flashAnimator.start();
        rewardLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                rewardAnimator.start();
                rewardLayout.setVisibility(View.VISIBLE);
            }
        }, 500);
        burstImage.postDelayed(new Runnable() {
            @Override
            public void run() {
                burstAnimator.start();
                burstImage.setVisibility(VISIBLE);
            }
        }, 500);
    }

    public void setOnAnimationCallback(AnimationCallback callback) {
        animationCallback = callback;
    }

    /**
     * The big number is gold plus extraGold; for example, 50 and 20 show "70". The running totals
     * go to setMoneyText. currentInfo must not be null, since its fields are read directly.
     */
    public void setRewardInfo(RewardInfo currentInfo) {
        int currentGolds = currentInfo.gold + currentInfo.extraGold;
        goldText.setText(currentGolds + "");
        setMoneyText(currentInfo.totalGolds, currentInfo.totalMoney);
    }
}
