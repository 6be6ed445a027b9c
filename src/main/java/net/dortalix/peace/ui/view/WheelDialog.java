/*
 * Shows a WheelView in a full-width dialog at the bottom of the screen, through one shared
 * instance. Each show builds a new dialog and replaces the stored wheel and listener, so onClick
 * acts on the most recent dialog. The same listener gets onChanged from the wheel while it scrolls
 * and onSelected from the OK button.
 */
package net.dortalix.peace.ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.util.List;

import net.dortalix.peace.R;

/**
 * 底部弹出的滚轮选择dialog。滚动时回调 onChanged，点确定时回调 onSelected 并关闭，点取消只关闭。
 */
public class WheelDialog implements View.OnClickListener {

    private static WheelDialog instance;

    private Dialog dialog;

    private WheelView wheelView;

    private WheelView.OnWheelSelectListener listener;

    public static synchronized WheelDialog getInstance() {
        if (instance == null) {
            instance = new WheelDialog();
        }
        return instance;
    }

    public void show(Activity activity, List<String> items, WheelView.OnWheelSelectListener listener) {
        this.listener = listener;
        dialog = new Dialog(activity, R.style.CustomDialog);
        View contentView = LayoutInflater.from(activity).inflate(R.layout.wheel_view_dialog, null);
        dialog.setContentView(contentView);

        wheelView = (WheelView) contentView.findViewById(R.id.wheel_view);
        wheelView.setItems(items);
        wheelView.setOnWheelSelectListener(listener);
        contentView.findViewById(R.id.btn_ok).setOnClickListener(this);
        contentView.findViewById(R.id.btn_cancel).setOnClickListener(this);

        Display display = activity.getWindowManager().getDefaultDisplay();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // The dialog window is widened to the display width.
        params.width = display.getWidth();
        window.setAttributes(params);
        window.setGravity(Gravity.BOTTOM);

        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        // The dialog closes for both buttons. onSelected is skipped when no listener was given,
        // and for an empty wheel, where getSelectedItem is null.
        if (view.getId() == R.id.btn_ok && listener != null && wheelView.getSelectedItem() != null) {
            listener.onSelected(wheelView.getSelectedIndex(), wheelView.getSelectedItem());
        }
    }
}
