/*
 * A centered dialog that shows a permission message with a single button that dismisses it.
 * setData sets the message text and stores the request code.
 */
package com.selrinia.aprilIdiom.uiwidget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.mia.commons.utils.UIUtils;
import com.selrinia.aprilIdiom.R;

public class MiaPermissonDialog extends Dialog {

    private Activity mContext;
    private String mPermissonText;
    private int mRequestCode;
    private TextView mPermissonLabel;
    private TextView mPermissonBtn;

    public MiaPermissonDialog(Activity context) {
        super(context, R.style.ShareDialog);
        mContext = context;
        // The content is set in the constructor, so setData can find the label before show().
        setContentView(R.layout.mia_permisson_dialog);
        WindowManager.LayoutParams lp = getWindow().getAttributes();//获得对话框当前的参数值
        getWindow().setGravity(Gravity.CENTER);
        lp.width = UIUtils.getScreenWidth(getContext());
        initView();
    }

    private void initView() {
        mPermissonLabel = findViewById(R.id.permission_label);
        mPermissonBtn = findViewById(R.id.permission_btn);
        mPermissonBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setData(String msg, int requestCode) {
        mPermissonText = msg;
        mRequestCode = requestCode;
        // The label must exist, which the constructor guarantees through initView.
        mPermissonLabel.setText(msg);
    }
}
