/*
 * Shows a non-cancelable loading dialog while an ad loads, with text and artwork picked by type
 * and a progress bar animated over 20 seconds. show starts the animation and a timeout that
 * dismisses the dialog after the same 20 seconds. dismiss cancels both, so whichever comes first,
 * an outside dismiss call or the timeout, ends them.
 */
package com.selrinia.aprilIdiom.uiwidget.dialog;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.selrinia.apiutils.util.ThreadUtils;
import com.selrinia.aprilIdiom.R;
import com.selrinia.aprilIdiom.uiwidget.progress.CustomProgressBar;
import com.selrinia.aprilIdiom.uiwidget.svg.SVGAImageView;
import com.selrinia.aprilIdiom.uiwidget.svg.SVGAParser;
import com.selrinia.aprilIdiom.uiwidget.svg.SVGAVideoEntity;
import com.selrinia.aprilIdiom.util.ActivityUtils;
import com.selrinia.aprilIdiom.util.GlideImageLoader;

public class CommonAdLoadDialog extends BaseDialog {
    private CustomProgressBar progressBar;
    private ObjectAnimator progressAnimator;
    private Handler handler;
    private String message;
    private int type = 1;
    public Context context;

    /**
     * Runs on the main handler 20 s after show. It casts the context to Activity, so the dialog
     * must be built with an Activity, and it skips dismiss once that activity is destroyed.
     */
    private Runnable timeoutRunnable = new Runnable() {
        public void run() {
            if (!ActivityUtils.isActivityDestroyed((Activity) context)) {
                dismiss();
            }
        }
    };

    public CommonAdLoadDialog(@NonNull Context context, String message) {
        // The message-only form uses type 4, the gold-coin loading text.
        this(context, R.style.fd, 4, message);
    }

    public CommonAdLoadDialog(@NonNull Context context, int type) {
        this(context, R.style.fd, type, "");
    }

    public CommonAdLoadDialog(@NonNull Context context, int themeResId, int type, String message) {
        super(context, themeResId);
        this.context = context;
        this.type = type;
        this.message = message;
        initView();
    }

    private void initView() {
        View v = LayoutInflater.from(context).inflate(R.layout.cu, null);
        setContentView(v);

        TextView tvLoadTitle = findViewById(R.id.axv);
        TextView tvLoadStatus = findViewById(R.id.axw);
        TextView tvZoneName = findViewById(R.id.axx);

        ImageView ivZoneIcon = findViewById(R.id.zk);
        ImageView ivAdInfo = findViewById(R.id.aie);
        SVGAImageView svgaImageView = findViewById(R.id.akv);
        progressBar = findViewById(R.id.a7_);

        // Neither back nor an outside touch closes the dialog, so it ends only through dismiss,
        // including the timeout.
        setCanceledOnTouchOutside(false);
        setCancelable(false);


        // type picks the content. 2 shows the wallet withdrawal line with the zone icon, 3 the
        // treasure-chest text with image tl, and 4 the gold-coin text with image tm. Any other
        // value shows the default reward text with the SVGA animation from assets, and onError
        // leaves that view without animation.
        if (type == 2) {
            tvLoadTitle.setVisibility(View.GONE);
            tvLoadStatus.setText("看完广告提现到");
            ivZoneIcon.setVisibility(View.VISIBLE);
            tvZoneName.setText("微信钱包");
            tvZoneName.setVisibility(View.VISIBLE);
        } else if (type == 3) {
            tvLoadStatus.setText("广告加载中，宝箱正在路上");
            ivAdInfo.setVisibility(View.VISIBLE);
            GlideImageLoader.Companion.load(context, R.drawable.tl, ivAdInfo);
            tvLoadTitle.setVisibility(View.GONE);
            ivZoneIcon.setVisibility(View.GONE);
            tvZoneName.setVisibility(View.GONE);
        } else if (type == 4) {
            tvLoadStatus.setText("广告加载中，金币正在路上");
            ivAdInfo.setVisibility(View.VISIBLE);
            GlideImageLoader.Companion.load(context, R.drawable.tm, ivAdInfo);
            tvLoadTitle.setVisibility(View.GONE);
            ivZoneIcon.setVisibility(View.GONE);
            tvZoneName.setVisibility(View.GONE);
        } else {
            tvLoadTitle.setText("恭喜获得金币奖励");
            tvLoadStatus.setText("看完广告即可到账...");
            svgaImageView.setVisibility(View.VISIBLE);
            SVGAParser.Companion.shareParser().decodeFromAssets("common_ad_load_common_stytle.svg", new SVGAParser.ParseCompletion() {
                public void onError(String e) {
                }

                public void onComplete(SVGAVideoEntity videoEntity) {
                    svgaImageView.setVideoItem(videoEntity);
                    svgaImageView.startAnimation();
                }
            });
            ivZoneIcon.setVisibility(View.GONE);
            tvZoneName.setVisibility(View.GONE);
        }
        handler = ThreadUtils.getMainHandler();
    }

    private void startProgressAnimation() {
        // The eight values are spread evenly over 20000 ms in seven steps of about 2857 ms each.
        // The bar jumps from 8 to 60 in the first step, then creeps up to reach 100 at 20 s.
        progressAnimator = ObjectAnimator.ofFloat(progressBar, "progress", new float[]{8.0f, 60.0f, 70.0f, 80.0f, 85.0f, 90.0f, 95.0f, 100.0f});
        progressAnimator.setDuration(20000);
        progressAnimator.start();
        // Removing first keeps only one pending timeout if show is called again.
        handler.removeCallbacks(timeoutRunnable);
        handler.postDelayed(timeoutRunnable, 20000);
    }

    public void dismiss() {
        super.dismiss();
        // The animator is cleared only while it is still running, but the timeout is always
        // removed, so an early dismiss prevents a second dismiss from the timeout later.
        if (progressAnimator != null && progressAnimator.isRunning()) {
            progressAnimator.cancel();
            progressAnimator = null;
        }
        handler.removeCallbacks(timeoutRunnable);
    }

    public void show() {
        super.show();
        startProgressAnimation();
    }
}
