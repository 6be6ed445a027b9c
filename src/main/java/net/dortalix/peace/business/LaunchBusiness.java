/*
 * Starts the background sync service, performs the remote configuration request itself, and opens
 * configured web pages. loadConfig stores a successful reply in the ConfigManager singleton, and
 * openUrl reads that same singleton to build a page address. A page can therefore open only if
 * ConfigManager can build an address for the given type.
 */
package net.dortalix.peace.business;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.peace.help.LogHelp;

import net.dortalix.peace.HappyApp;
import net.dortalix.peace.base.StateException;
import net.dortalix.peace.callback.ResponseCallback;
import net.dortalix.peace.common.ApiUrls;
import net.dortalix.peace.common.AppKeys;
import net.dortalix.peace.common.TypeCom;
import net.dortalix.peace.entity.UrlEntity;
import net.dortalix.peace.entity.result.ConfigResultEntity;
import net.dortalix.peace.manager.ConfigManager;
import net.dortalix.peace.service.ManagerService;
import net.dortalix.peace.ui.activity.CommonWebActivity;

/**
 * 启动相关：加载远程配置、打开配置中的页面
 */
public class LaunchBusiness {

    /**
     * This is the log tag for the failure branch of loadConfig.
     */
    private String tag = LaunchBusiness.class.getSimpleName();

    /**
     * 让后台服务去加载配置
     */
    public void startManagerService(Context context) {
        // The extra tells ManagerService which task to run; here it is TASK_SYNC.
        context.startService(new Intent(context, ManagerService.class)
                .putExtra(AppKeys.IntentExtras.managerService, ManagerService.TASK_SYNC));
    }

    /**
     * 请求配置（H5 地址表、开屏图），成功后保存
     */
    public void loadConfig() {
        String url = ApiUrls.configUrl;
        // No request body is sent for the config request.
        new ApiRequest().send(HappyApp.getInstance(), url, null, ConfigResultEntity.class,
                new ResponseCallback<ConfigResultEntity>() {
                    @Override
                    public void onSuccess(ConfigResultEntity result) {
                        // Only result.getData() is handed to ConfigManager, not the whole reply.
                        ConfigManager.getInstance().saveConfig(result.getData());
                    }

                    @Override
                    public void onFailure(StateException e) {
                        // On failure saveConfig is not called, so ConfigManager keeps whatever it
                        // already held; the error is only logged.
                        LogHelp.e(tag, e);
                    }
                });
    }

    /**
     * 打开配置中 type 对应的页面；配置中没有时不打开
     */
    public void openUrl(TypeCom.UrlType type, Activity activity) {
        String url = ConfigManager.getInstance().buildUrl(type);
        // TextUtils.isEmpty is true for both null and "", so a missing or blank address opens
        // nothing.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // The address travels to CommonWebActivity as a UrlEntity under the toUrlShow key, so the
        // receiving page has to look it up under that key.
        activity.startActivity(new Intent(activity, CommonWebActivity.class).putExtra(
                AppKeys.IntentExtras.toUrlShow, new UrlEntity().setUrl_show(url)));
    }
}
