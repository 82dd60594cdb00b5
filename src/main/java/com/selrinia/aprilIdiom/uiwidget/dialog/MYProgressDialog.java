/*
 * A progress dialog centered on screen that ignores touches outside it. Its message can be set
 * before or after the content view exists. show() swallows exceptions instead of crashing.
 */
package com.selrinia.aprilIdiom.uiwidget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

import com.selrinia.aprilIdiom.R;

// 居中显示的进度对话框
public class MYProgressDialog extends Dialog {

    /**
     * Holds a message set before the view exists, so that init can apply it once the view is
     * found.
     */
    private String mMessage;
    private TextView mMessageView;

    public MYProgressDialog(Context context) {
        super(context, R.style.ProgressDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init(R.layout.progress_dialog);
    }

    /**
     * Runs from onCreate, which Dialog calls when the dialog is first created or shown; until then
     * mMessageView is null.
     */
    private void init(int contentView) {
        getWindow().setGravity(Gravity.CENTER);
        setContentView(contentView);
        setCanceledOnTouchOutside(false);
        mMessageView = findViewById(R.id.dialog_message);
        if (!TextUtils.isEmpty(mMessage)) {
            mMessageView.setText(mMessage);
        }
    }

    /**
     * 防止 dialog show 异常
     */
    @Override
    public void show() {
        try {
            super.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setMessage(int resId) {
        // A resource id of 0 is treated as no message and ignored.
        if (0 != resId) {
            setMessage(getContext().getString(resId));
        }
    }

    public void setMessage(String message) {
        mMessage = message;
        if (mMessageView != null) {
            // An empty message is still stored but does not clear the text already shown.
            if (!TextUtils.isEmpty(message)) {
                mMessageView.setText(mMessage);
            }
        }
    }
}
