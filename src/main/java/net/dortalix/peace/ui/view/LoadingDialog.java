package net.dortalix.peace.ui.view;

import android.app.Activity;

/**
 * 全局唯一的加载框。显示和关闭交给 ProgressDialogHelper；show/showLoading/showProgress 和
 * dismiss/hideLoading/dismissProgress 是同一动作的不同叫法。同一时间只显示一个加载框。
 */
public class LoadingDialog {

    private static LoadingDialog instance;

    private ProgressDialogHelper helper = new ProgressDialogHelper();

    public static synchronized LoadingDialog getInstance() {
        if (instance == null) {
            instance = new LoadingDialog();
        }
        return instance;
    }

    public void show(Activity activity) {
        // A dialog still open from an earlier show is closed first, so only one stays on screen.
        helper.dismissProgress();
        helper.showProgress(activity);
    }

    public void dismiss() {
        helper.dismissProgress();
    }

    public void showLoading(Activity activity) {
        show(activity);
    }

    public void hideLoading() {
        dismiss();
    }

    public void showProgress(Activity activity) {
        show(activity);
    }

    public void dismissProgress() {
        dismiss();
    }
}
