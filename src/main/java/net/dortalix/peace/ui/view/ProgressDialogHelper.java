/*
 * Shows a centered progress dialog built from progress_dialog_view, using either the CustomDialog
 * style or a style the caller supplies, and later dismisses it. cancelAble controls both back-key
 * and outside-touch cancellation, and the shorter overloads pass true. Each show call overwrites
 * the single dialog field, so dismissProgress acts only on the dialog from the most recent show
 * call.
 */
package net.dortalix.peace.ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import net.dortalix.peace.R;

public class ProgressDialogHelper {
    private Dialog dialog;

    public void showProgress(Activity activity) {
        showProgress(activity, true);
    }

    public void showProgressWithStyle(Activity activity, int style) {
        showProgressWithStyle(activity, style, true);
    }

    /**
     * style is handed directly to the Dialog constructor; this body otherwise matches
     * showProgress(Activity, boolean), which hardcodes CustomDialog.
     */
    public void showProgressWithStyle(Activity activity, int style, boolean cancelAble) {
        dialog = new Dialog(activity, style);
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.progress_dialog_view, null);
        dialog.setContentView(contentView);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        dialog.setCancelable(cancelAble);
        dialog.setCanceledOnTouchOutside(cancelAble);
        dialog.show();
    }

    public void showProgress(Activity activity, boolean cancelAble) {
        dialog = new Dialog(activity, R.style.CustomDialog);
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.progress_dialog_view, null);
        dialog.setContentView(contentView);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        dialog.setCancelable(cancelAble);
        dialog.setCanceledOnTouchOutside(cancelAble);
        dialog.show();
    }

    /**
     * Can be called when nothing was shown or the dialog is already closed: a null field or a
     * dialog that is not showing is skipped. Any exception from dismiss is caught and printed. The
     * field is not cleared, so repeated calls see isShowing as false.
     */
    public void dismissProgress() {
        try {
            if (dialog!=null){
                if (dialog.isShowing()){
                    dialog.dismiss();
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }
}
