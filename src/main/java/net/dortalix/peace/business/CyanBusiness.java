/*
 * Logs the app's current user into the Cyan comment SDK and reports the outcome through a
 * ShareCallback. The account is built from the user's id, nickname and avatar and handed to the
 * SDK singleton for the activity. The SDK's asynchronous listener maps success to onShareStart and
 * failure to onShareError, passing the caller's platform through unchanged.
 */
package net.dortalix.peace.business;

import android.app.Activity;

import com.sohu.cyan.android.sdk.api.CyanSdk;
import com.sohu.cyan.android.sdk.entity.AccountInfo;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.CyanRequestListener;
import com.sohu.cyan.android.sdk.http.response.LoginResp;
import com.umeng.socialize.bean.SHARE_MEDIA;

import net.dortalix.peace.base.StateException;
import net.dortalix.peace.callback.ShareCallback;
import net.dortalix.peace.entity.UserInfoEntity;

/**
 * 畅言评论的登录：用应用的用户资料登录畅言，评论才会带上用户
 */
public class CyanBusiness {

    /**
     * 登录成功回调 callback.onShareStart(platform)，失败回调 callback.onShareError(e, platform)
     */
    public void loginCyan(Activity activity, UserInfoEntity userInfo, final SHARE_MEDIA platform,
                          final ShareCallback callback) {
        AccountInfo accountInfo = new AccountInfo();
        // The numeric user id is sent as a string. userInfo must be non-null because its getters
        // are called directly.
        accountInfo.isv_refer_id = String.valueOf(userInfo.getUser_id());
        accountInfo.nickname = userInfo.getNickname();
        accountInfo.img_url = userInfo.getAvatar();

        CyanSdk.getInstance(activity).setAccountInfo(accountInfo, new CyanRequestListener<LoginResp>() {
            @Override
            public void onRequestSucceeded(LoginResp response) {
                // A null callback is allowed: the login still runs and its result is dropped.
                if (callback != null) {
                    callback.onShareStart(platform);
                }
            }

            @Override
            public void onRequestFailed(CyanException e) {
                if (callback != null) {
                    // The SDK's error code and message are rewrapped as a StateException, so
                    // callers handle this failure like other app errors.
                    callback.onShareError(new StateException(e.error_code, e.error_msg), platform);
                }
            }
        });
    }
}
