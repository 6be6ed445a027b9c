/*
 * Builds and shows a centered upgrade dialog from the check result. Either button closes the
 * dialog; the update button then starts the package download, and declining a forced upgrade calls
 * finishAllActivities through AppUpgradeHelper. show must run before any click, since onClick
 * reads the dialog, data and title that show stores.
 */
package net.dortalix.peace.ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import net.dortalix.peace.R;
import net.dortalix.peace.business.AppUpgradeHelper;
import net.dortalix.peace.entity.result.CheckUpgradeResultEntity.CheckUpgradeDataEntity;

/**
 * 版本升级dialog：显示新版本号和升级说明。“立即更新”下载安装包；“以后再说”关闭dialog，
 * 强制升级（force_upgrade 为 Y）时则关闭全部页面。
 */
public class UpgradeDialog implements View.OnClickListener {

    private Dialog dialog;

    private CheckUpgradeDataEntity data;

    private String title;

    public void show(Activity activity, CheckUpgradeDataEntity data) {
        this.data = data;
        // The same title is shown in the dialog and passed to the download.
        title = activity.getString(R.string.title_update_title) + data.getVersion_name();
        dialog = new Dialog(activity, R.style.CustomDialog);
        View contentView = LayoutInflater.from(activity).inflate(R.layout.update_dialog_view, null);
        dialog.setContentView(contentView);

        ((TextView) contentView.findViewById(R.id.tv_update_version)).setText(title);
        ((TextView) contentView.findViewById(R.id.tv_update_remark)).setText(data.getUpgrade_remark());
        TextView nowButton = (TextView) contentView.findViewById(R.id.tv_update_now);
        nowButton.setText(R.string.title_update_now);
        nowButton.setOnClickListener(this);
        TextView laterButton = (TextView) contentView.findViewById(R.id.tv_update_cancel);
        laterButton.setText(R.string.title_update_later);
        laterButton.setOnClickListener(this);

        dialog.getWindow().setGravity(Gravity.CENTER);
        // A forced upgrade can only be left through one of the two buttons.
        boolean cancelable = !isForce();
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
        dialog.show();
    }

    private boolean isForce() {
        // The flag is compared case-insensitively, so y and Y both force the upgrade; a null flag
        // is not forced, because equalsIgnoreCase returns false for null.
        return "Y".equalsIgnoreCase(data.getForce_upgrade());
    }

    @Override
    public void onClick(View view) {
        // The dialog is closed for both buttons before the chosen action runs.
        dialog.dismiss();
        if (view.getId() == R.id.tv_update_now) {
            new AppUpgradeHelper().downloadApk(data.getPackage_url(), title);
        } else if (isForce()) {
            // Reached only for the later button on a forced upgrade; for an optional upgrade, that
            // button only closes the dialog.
            new AppUpgradeHelper().finishAllActivities();
        }
    }
}
