/*
 * Builds a full-width dialog pinned to the bottom of the window, with an optional message and two
 * buttons, and reports the pressed button to one ConfirmListener. Each show inflates a new view
 * and replaces the dialog field; onClick dismisses that dialog first, then calls onConfirm for
 * btn_select1 and onCancel for any other button. Back and outside taps also close it, with no
 * callback.
 */
package net.dortalix.peace.ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import net.dortalix.peace.R;

/**
 * 底部弹出的确认dialog：可选的提示内容、确认按钮和取消按钮
 */
public class ConfirmDialog2 implements View.OnClickListener {

    private Dialog dialog;

    private ConfirmListener listener;

    /**
     * @param message 提示内容，若为空则不显示
     * @param confirm 确认按钮文字
     * @param cancel 取消按钮文字
     */
    public void show(Activity activity, String message, String confirm, String cancel, ConfirmListener listener) {
        this.listener = listener;
        dialog = new Dialog(activity, R.style.CustomDialog);
        View contentView = LayoutInflater.from(activity).inflate(R.layout.two_line_select_dialog_view, null);
        dialog.setContentView(contentView);

        TextView messageView = (TextView) contentView.findViewById(R.id.tv_message);
        // isEmpty covers both null and the empty string, so in either case no blank message line
        // is shown.
        if (TextUtils.isEmpty(message)) {
            messageView.setVisibility(View.GONE);
        } else {
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(message);
        }
        Button confirmButton = (Button) contentView.findViewById(R.id.btn_select1);
        confirmButton.setText(confirm);
        confirmButton.setOnClickListener(this);
        Button cancelButton = (Button) contentView.findViewById(R.id.btn_cancel);
        cancelButton.setText(cancel);
        cancelButton.setOnClickListener(this);

        // The window is stretched to the display's full width and pinned to its bottom edge.
        Display display = activity.getWindowManager().getDefaultDisplay();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = display.getWidth();
        window.setAttributes(params);
        window.setGravity(Gravity.BOTTOM);

        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Same as show; both names run the same code.
     */
    public void showDialog(Activity activity, String message, String confirm, String cancel, ConfirmListener listener) {
        show(activity, message, confirm, cancel, listener);
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        // With no listener, a click only closes the dialog.
        if (listener == null) {
            return;
        }
        if (view.getId() == R.id.btn_select1) {
            listener.onConfirm();
        } else {
            listener.onCancel();
        }
    }

    public interface ConfirmListener {
        void onConfirm();

        void onCancel();
    }
}
