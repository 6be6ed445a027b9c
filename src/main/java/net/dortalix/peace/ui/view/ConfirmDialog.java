/*
 * Builds a centered dialog with one or two buttons and routes each click back through whichever
 * listener the chosen show overload stored. Every show inflates a fresh content view and replaces
 * the dialog field, so onClick dismisses the latest dialog and then dispatches on the clicked
 * button's id: btn_ok calls onConfirm and onNegative, the other button calls onCancel and
 * onPositive. The three listener types differ only in which callback each button reaches.
 */
package net.dortalix.peace.ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import net.dortalix.peace.R;

/**
 * 居中的确认dialog。两个按钮时，第一个按钮（如“继续编辑”）是取消，第二个按钮（如“放弃编辑”）是确认；
 * 一个按钮时只有确认。点任何按钮都会关闭dialog，返回键或点外面关闭时不通知监听。
 */
public class ConfirmDialog implements View.OnClickListener {

    /**
     * The last dialog shown; onClick dismisses it, so clicks assume a show call has run.
     */
    private Dialog dialog;

    /**
     * Neither listener field is cleared by another show, so on a reused instance every listener
     * set so far is called.
     */
    private ConfirmDialogListener listener;

    private OnConfirmListener confirmListener;

    /**
     * 一个按钮的提示dialog
     */
    public void show(Activity activity, int msgRes, int buttonRes, ConfirmDialogListener listener) {
        this.listener = listener;
        View contentView = LayoutInflater.from(activity).inflate(R.layout.ok_dialog_view, null);
        ((TextView) contentView.findViewById(R.id.tv_message)).setText(msgRes);
        TextView okButton = (TextView) contentView.findViewById(R.id.btn_ok);
        okButton.setText(buttonRes);
        okButton.setOnClickListener(this);
        showDialog(activity, contentView);
    }

    /**
     * 两个按钮的确认dialog
     * @param firstRes 第一个按钮文字，点击回调 onCancel
     * @param secondRes 第二个按钮文字，点击回调 onConfirm
     */
    public void show(Activity activity, int msgRes, int firstRes, int secondRes, ConfirmDialogListener listener) {
        this.listener = listener;
        // getText returns the resources as CharSequence, keeping any styling, for showTwoButtons.
        showTwoButtons(activity, activity.getText(msgRes), activity.getText(firstRes), activity.getText(secondRes));
    }

    /**
     * 同上；第一个按钮回调 onPositive，第二个按钮回调 onNegative
     */
    public void show(Activity activity, int msgRes, int firstRes, int secondRes, OnConfirmListener listener) {
        this.confirmListener = listener;
        showTwoButtons(activity, activity.getText(msgRes), activity.getText(firstRes), activity.getText(secondRes));
    }

    /**
     * 两个按钮的确认dialog，文字直接给出：取消按钮在前，确认按钮在后
     */
    public void show(Activity activity, String msg, String confirmText, String cancelText, final Listener listener) {
        // Wraps Listener in a ConfirmDialogListener, so its clicks take the same path as the
        // resource overloads; the passed listener must not be null, as the wrapper calls it
        // without a check.
        this.listener = new ConfirmDialogListener() {
            @Override
            public void onCancel() {
                listener.onCancel();
            }

            @Override
            public void onConfirm() {
                listener.onConfirm();
            }
        };
        // cancelText goes to the first button (btn_cancel) and confirmText to btn_ok, the reverse
        // of the parameter order, so confirm still reaches onConfirm.
        showTwoButtons(activity, msg, cancelText, confirmText);
    }

    private void showTwoButtons(Activity activity, CharSequence msg, CharSequence firstText, CharSequence secondText) {
        View contentView = LayoutInflater.from(activity).inflate(R.layout.confirm_dialog_view, null);
        ((TextView) contentView.findViewById(R.id.tv_message)).setText(msg);
        // The first button carries the btn_cancel id, so onClick sends it down the non-ok branch.
        TextView firstButton = (TextView) contentView.findViewById(R.id.btn_cancel);
        firstButton.setText(firstText);
        firstButton.setOnClickListener(this);
        TextView secondButton = (TextView) contentView.findViewById(R.id.btn_ok);
        secondButton.setText(secondText);
        secondButton.setOnClickListener(this);
        showDialog(activity, contentView);
    }

    private void showDialog(Activity activity, View contentView) {
        dialog = new Dialog(activity, R.style.CustomDialog);
        dialog.setContentView(contentView);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    @Override
    public void onClick(View view) {
        // Dismisses before calling back, so a listener that opens another dialog on this instance
        // does not have it closed right away.
        dialog.dismiss();
        if (view.getId() == R.id.btn_ok) {
            if (listener != null) {
                listener.onConfirm();
            }
            if (confirmListener != null) {
                confirmListener.onNegative();
            }
        } else {
            if (listener != null) {
                listener.onCancel();
            }
            if (confirmListener != null) {
                confirmListener.onPositive();
            }
        }
    }

    public interface ConfirmDialogListener {
        void onCancel();

        void onConfirm();
    }

    public interface OnConfirmListener {
        void onPositive();

        void onNegative();
    }

    public interface Listener {
        void onCancel();

        void onConfirm();
    }
}
