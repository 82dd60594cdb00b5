/*
 * Wraps AlertDialog.Builder so setup calls can be chained. create() builds the dialog and applies
 * the touch-outside flag if one was set. show() displays it, colors the positive button with the
 * app color and the others grey. show() returns null instead of throwing when the host activity is
 * finishing or when building or showing fails.
 */
package com.selrinia.aprilIdiom.uiwidget.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ListAdapter;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.mia.commons.utils.UIUtils;
import com.selrinia.aprilIdiom.R;

/***
 * 封装后的 AlertDialog 类
 */
public class MYAlertDialog {

    /**
     * Every setter returns this for chaining and forwards to this builder, except
     * setCanceledOnTouchOutside, whose value create() applies to the dialog. Nothing takes effect
     * until create() or show().
     */
    private AlertDialog.Builder mBuilder;
    /**
     * Boxed so that null means never set; create() then leaves the dialog's default behavior.
     */
    private Boolean canceledOnTouchOutside;


    public MYAlertDialog(Context context) {
        mBuilder = new AlertDialog.Builder(context);
    }

    public MYAlertDialog(Context context, int titleId) {
        mBuilder = new AlertDialog.Builder(context);
        mBuilder.setTitle(titleId);
    }

    /**
     * A null or empty title is skipped, leaving the dialog with no title.
     */
    public MYAlertDialog(Context context, String title) {
        mBuilder = new AlertDialog.Builder(context);
        if (!TextUtils.isEmpty(title)) {
            mBuilder.setTitle(title);
        }
    }

    public MYAlertDialog setTitle(int titleId) {
        mBuilder.setTitle(titleId);
        return this;
    }

    public MYAlertDialog setTitle(CharSequence title) {
        mBuilder.setTitle(title);
        return this;
    }

    public MYAlertDialog setMessage(int messageId) {
        mBuilder.setMessage(messageId);
        return this;
    }

    public MYAlertDialog setMessage(CharSequence message) {
        mBuilder.setMessage(message);
        return this;
    }

    public void hideTitle() {
    }

    /**
     * Builder.setView with a layout resource exists only from API 21.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public MYAlertDialog setView(int layoutRes) {
        mBuilder.setView(layoutRes);
        return this;
    }

    public MYAlertDialog setView(View view) {
        mBuilder.setView(view);
        return this;
    }

    public MYAlertDialog setCancelable(boolean cancelable) {
        mBuilder.setCancelable(cancelable);
        return this;
    }

    public MYAlertDialog setCanceledOnTouchOutside(boolean cancel) {
        canceledOnTouchOutside = cancel;
        return this;
    }

    /**
     * Same as setPositiveButton, so a dialog set up with only this call shows one button.
     */
    public MYAlertDialog setSingleButton(int textId, DialogInterface.OnClickListener listener) {
        mBuilder.setPositiveButton(textId, listener);
        return this;
    }

    public MYAlertDialog setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
        mBuilder.setNegativeButton(textId, listener);
        return this;
    }

    public MYAlertDialog setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
        mBuilder.setPositiveButton(textId, listener);
        return this;
    }

    public MYAlertDialog setSingleButton(CharSequence text, DialogInterface.OnClickListener listener) {
        mBuilder.setPositiveButton(text, listener);
        return this;
    }

    public MYAlertDialog setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
        mBuilder.setNegativeButton(text, listener);
        return this;
    }

    public MYAlertDialog setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
        mBuilder.setPositiveButton(text, listener);
        return this;
    }

    public MYAlertDialog setHidePositiveButton() {
        return this;
    }

    public MYAlertDialog setItems(CharSequence[] items, DialogInterface.OnClickListener listener) {
        mBuilder.setItems(items, listener);
        return this;
    }

    /**
     * Returns void, unlike the chained setters, so it must end a chain.
     */
    public void setSingleChoiceItems(ListAdapter adapter, int checkedItem, DialogInterface.OnClickListener listener) {
        mBuilder.setSingleChoiceItems(adapter, checkedItem, listener);
    }

    public void setItemAdapter(ListAdapter adapter, DialogInterface.OnClickListener listener) {
        mBuilder.setAdapter(adapter, listener);
    }

    /**
     * Each call builds a new dialog from the builder's current state.
     */
    public AlertDialog create() {
        AlertDialog dialog = mBuilder.create();
        if (canceledOnTouchOutside != null) {
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        }
        return dialog;
    }

    @Nullable
    public AlertDialog show() {
        // ui 层添加空判断，防止崩
        Context context = ((ContextWrapper) mBuilder.getContext()).getBaseContext();
        // Only an Activity context is checked; when it is finishing, no dialog is built and null
        // is returned.
        if (context instanceof Activity) {
            if (((Activity) context).isFinishing()) {
                return null;
            }
        }
        AlertDialog dialog;
        // Any exception from create or show is swallowed and reported to the caller as null.
        try {
            dialog = create();
            dialog.show();
        } catch (Exception e) {
            dialog = null;
        }
        if (dialog == null) {
            return null;
        }
        //android 的颜色类型为:ARGB，透明度,red,green,blue
        Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        Button negativeButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        Button neutralButton = dialog.getButton(AlertDialog.BUTTON_NEUTRAL);
        //BUTTON_POSITIVE：通常像接受确认按钮
        if (positiveButton != null) {
            positiveButton.setTextColor(UIUtils.getColor(R.color.app_color));
        }
        if (negativeButton != null) {
            negativeButton.setTextColor(0xFF808080);
        }
        if (neutralButton != null) {
            neutralButton.setTextColor(0xFF808080);
        }

        return dialog;
    }

    // todo 未实现
    public void dismiss() {

    }

    // todo 未实现
    public void cancel() {

    }
}
