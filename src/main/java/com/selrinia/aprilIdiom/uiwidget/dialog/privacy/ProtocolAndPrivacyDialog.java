/*
 * Shows a modal consent dialog that the user can leave only through its cancel or confirm button,
 * since back presses and outside touches are swallowed. Its text carries two clickable spans that
 * open the service agreement and the privacy policy in the in-app web page through
 * IntentUtils.openWebView. A caller registers a listener with
 * setOnProtocolAndPrivacyDialogClickListener before the user taps. A button tap then dismisses the
 * dialog and reports onAgree or onCancel.
 */
package com.selrinia.aprilIdiom.uiwidget.dialog.privacy;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.mia.commons.utils.UIUtils;
import com.selrinia.aprilIdiom.R;
import com.selrinia.aprilIdiom.util.IntentUtils;

public class ProtocolAndPrivacyDialog extends Dialog implements View.OnClickListener {
    private OnProtocolAndPrivacyDialogClickListener mListener;

    public ProtocolAndPrivacyDialog(final Context context) {
        super(context, R.style.ShareDialog);
        super.setContentView(R.layout.protocol_privacy_dialog);
        setCanceledOnTouchOutside(false);
        setOnKeyListener(new OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true for the back key consumes both its down and up events, so back
                // never closes the dialog.
                return KeyEvent.KEYCODE_BACK == keyCode;
            }
        });
        // The full screen width is written into the window's layout attributes.
        getWindow().getAttributes().width = UIUtils.getScreenWidth(context);

        findViewById(R.id.cancel).setOnClickListener(this);
        findViewById(R.id.confirm).setOnClickListener(this);
        TextView tv = findViewById(R.id.protocol);

        // A transparent highlight hides the background that LinkMovementMethod would paint over a
        // pressed span; the movement method is what makes the spans respond to taps.
        tv.setHighlightColor(context.getResources().getColor(android.R.color.transparent));
        tv.setMovementMethod(LinkMovementMethod.getInstance());

        SpannableString ss = new SpannableString(
                "您可阅读《服务协议》和《隐私政策》了解详细信息。如您同意，请点击“同意”开始接受我们的服务。");

        // The range 4 to 10 (end exclusive) covers characters 4 to 9, the first bracketed title
        // with its 《 》 marks. The range 11 to 17 covers the second title the same way, so
        // rewording the sentence means recounting both ranges.
        ss.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                IntentUtils.openWebView(context, AgreeUtilsKt.getUSER_SERVER_AGREEMENT(), "服务协议");
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // Both spans drop the underline and draw in holo green, so the links differ from
                // the surrounding text only by color.
                ds.setUnderlineText(false);
                ds.setColor(UIUtils.getColor(android.R.color.holo_green_light));
            }
        }, 4, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ss.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                IntentUtils.openWebView(context, AgreeUtilsKt.getUSER_PRIVATE_AGREEMENT(), "隐私政策");
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setUnderlineText(false);
                ds.setColor(UIUtils.getColor(android.R.color.holo_green_light));
            }
        }, 11, 17, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        tv.setText(ss);
    }

    @Override
    public void onClick(View v) {
        // Without a listener a tap does nothing at all, and because dismissal is skipped too, the
        // dialog stays open.
        if (mListener == null) {
            return;
        }

        dismiss();
        if (v.getId() == R.id.cancel) {
            mListener.onCancel();
        } else {
            mListener.onAgree();
        }
    }

    public void setOnProtocolAndPrivacyDialogClickListener(OnProtocolAndPrivacyDialogClickListener listener){
        mListener = listener;
    }

    public void destroy() {

    }

    public interface OnProtocolAndPrivacyDialogClickListener {
        /**
         * 确定
         */
        void onAgree();

        /**
         * 取消
         */
        void onCancel();
    }
}
