/*
 * A full-width, bottom-anchored dialog with an optional message, two option buttons and a cancel
 * button. All four views share one onClick, which maps the clicked view's id to an OptionListener
 * method and then closes the dialog. Tapping the message closes the dialog without calling the
 * listener. Back or an outside touch also closes it without a callback, and onCancel fires only
 * for the cancel button.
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
 * 三个选项dialog
 */
public class ThreeOptionDialog implements View.OnClickListener{

    /**
     * Replaced on each showDialog and set to null after a click, so every display needs a new
     * showDialog call.
     */
    private Dialog dialog;

    /**
     * May be null; clicks still close the dialog.
     */
    private OptionListener listener;
    /**
     * 显示三个选项的dialog
     * @param message 提示内容，若为空则不显示
     * @param first 第一个选项
     * @param second 第二个选项
     * @param cancel 取消文字
     */
    public void showDialog(Activity activity,String message,String first,String second,String cancel,ThreeOptionDialog.OptionListener listener) {
        this.listener = listener;
        dialog = new Dialog(activity, R.style.CustomDialog);
        View contentView = LayoutInflater.from(activity).inflate(R.layout.three_line_select_dialog_view, null);
        dialog.setContentView(contentView);

        TextView messageView = (TextView) contentView.findViewById(R.id.tv_message);
        // The message view gets the click listener too, so tapping it closes the dialog without
        // calling any listener method.
        messageView.setOnClickListener(this);
        if(TextUtils.isEmpty(message)){
            messageView.setVisibility(View.GONE);
        }else{
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(message);
        }

        Button option1Button = (Button) contentView.findViewById(R.id.btn_select1);
        option1Button.setOnClickListener(this);
        option1Button.setText(first);
        Button option2Button = (Button) contentView.findViewById(R.id.btn_select2);
        option2Button.setOnClickListener(this);
        option2Button.setText(second);
        Button cancelButton = (Button) contentView.findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(this);
        cancelButton.setText(cancel);

        Display display = activity.getWindowManager().getDefaultDisplay();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Stretches the window to the display width and pins it to the bottom of the screen.
        params.width = display.getWidth();
        window.setAttributes(params);
        window.setGravity(Gravity.BOTTOM);

        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    @Override
    public void onClick(View view) {
        int view_id = view.getId();
        if(view_id == R.id.btn_cancel){
            if(listener!=null){
                listener.onCancel();
            }
        } else if(view_id == R.id.btn_select1){
            if(listener!=null){
                listener.onFirstOption();
            }
        } else if(view_id == R.id.btn_select2){
            if(listener!=null){
                listener.onSecondOption();
            }
        }
        // Runs for every click on the four views, including the message, after any matching
        // listener call.
        dialog.dismiss();
        dialog.cancel();
        dialog = null;

    }

    /**
     * One method per button; none is called when the dialog is closed by back, an outside touch or
     * a tap on the message.
     */
    public interface OptionListener {
        void onFirstOption();

        void onSecondOption();

        void onCancel();
    }
}
