/*
 * Logs a user in through a social platform using UMShareAPI and passes the profile to a
 * ShareLoginListener. configureSdks sets each platform's keys in PlatformConfig. authorize runs
 * the OAuth step and, when it completes, fetchUserInfo requests the platform profile and
 * normalizes four fields whose key names differ by platform. The listener gets onLoginSuccess,
 * with empty strings for missing fields, or onLoginFailed with a StateException. A cancellation,
 * or an error while fetching the profile, triggers neither callback.
 */
package net.dortalix.peace.business;

import android.app.Activity;

import com.peace.help.LogHelp;
import com.umeng.socialize.Config;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

import net.dortalix.peace.base.StateException;

public class ThirdPartyLoginBusiness {
    private String tag = ThirdPartyLoginBusiness.class.getSimpleName();

    /**
     * Outcome of authorize. gender is the platform's raw value as text, for example the WEIXIN sex
     * field.
     */
    public interface ShareLoginListener {
        void onLoginSuccess(String originId, String profileImageUrl, String nickName, String gender, SHARE_MEDIA platform);

        void onLoginFailed(StateException se, SHARE_MEDIA platform);
    }

    /**
     * 依次为, 微信, 微博, qq
     */
    public void configureSdks() {
        // Each call registers one platform's id or key and its secret: WEIXIN, Sina Weibo, then
        // QQ.
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        PlatformConfig.setSinaWeibo("YOUR_WEIBO_APP_KEY", "YOUR_WEIBO_APP_SECRET");
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");

        Config.OpenEditor = false;
    }

    /**
     * 第三方授权, 授权成功后拉取用户资料
     *
     * @param api      友盟的UMShareAPI
     * @param platform 该方平台
     */
    public void authorize(final Activity activity, final UMShareAPI api, final SHARE_MEDIA platform, final ShareLoginListener listener) {
        // The profile is requested only after OAuth completes, using the same activity, api and
        // listener.
        api.doOauthVerify(activity, platform, new UMAuthListener() {
            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                LogHelp.i(tag, "onComplete = " + platform.toString());
                fetchUserInfo(activity, api, platform, listener);
            }

            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                LogHelp.e(tag, "onError = " + platform.toString() + "  action = " + action);
                LogHelp.e(tag, t);
                if (listener != null) {
                    // Auth errors fail with code 1093 and carry the original Throwable.
                    listener.onLoginFailed(new StateException(1093L, t), platform);
                }
            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {
                // A cancel is only logged, and the listener gets no callback.
                LogHelp.i(tag, "onCancel = " + platform.toString());
            }
        });
    }

    /**
     * 拉取用户所需资料
     */
    private void fetchUserInfo(final Activity activity, final UMShareAPI api, final SHARE_MEDIA platform, final ShareLoginListener listener) {
        api.getPlatformInfo(activity, platform, new UMAuthListener() {

            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                if (listener != null) {
                    // A missing or empty profile fails with code 1092.
                    if (data == null || data.isEmpty()) {
                        listener.onLoginFailed(new StateException(1092L), platform);
                    } else {
                        LogHelp.i(tag, "platform = " + platform + " info = " + data.toString());

                        String userId = "";
                        String profileImageUrl = "";
                        String nickName = "";
                        String gender = "";

                        // Each platform names its fields differently. WEIXIN uses unionid,
                        // headimgurl, nickname and sex. SINA and QQ share the avatar, name and
                        // gender keys but take the id from uid and openid. Any other platform
                        // falls back to the SINA keys.
                        if (SHARE_MEDIA.WEIXIN == platform) {
                            userId = String.valueOf(data.get("unionid"));
                            profileImageUrl = String.valueOf(data.get("headimgurl"));
                            nickName = String.valueOf(data.get("nickname"));
                            gender = String.valueOf(data.get("sex"));
                        } else if (SHARE_MEDIA.SINA == platform) {
                            userId = String.valueOf(data.get("uid"));
                            profileImageUrl = String.valueOf(data.get("profile_image_url"));
                            nickName = String.valueOf(data.get("screen_name"));
                            gender = String.valueOf(data.get("gender"));
                        } else if (SHARE_MEDIA.QQ == platform) {
                            userId = String.valueOf(data.get("openid"));
                            profileImageUrl = String.valueOf(data.get("profile_image_url"));
                            nickName = String.valueOf(data.get("screen_name"));
                            gender = String.valueOf(data.get("gender"));
                        } else {
                            userId = String.valueOf(data.get("uid"));
                            profileImageUrl = String.valueOf(data.get("profile_image_url"));
                            nickName = String.valueOf(data.get("screen_name"));
                            gender = String.valueOf(data.get("gender"));
                        }

                        // String.valueOf turns a missing key into the text null. Clearing that
                        // text in any letter case makes a missing key an empty string, and a real
                        // value spelled null becomes empty too.
                        if ("null".equalsIgnoreCase(userId)) {
                            userId = "";
                        }
                        if ("null".equalsIgnoreCase(profileImageUrl)) {
                            profileImageUrl = "";
                        }
                        if ("null".equalsIgnoreCase(nickName)) {
                            nickName = "";
                        }
                        if ("null".equalsIgnoreCase(gender)) {
                            gender = "";
                        }

                        LogHelp.i(tag, "uid = " + userId + " profile_image_url = " + profileImageUrl + " nice_name = " + nickName + " gender = " + gender);

                        listener.onLoginSuccess(userId, profileImageUrl, nickName, gender, platform);
                    }
                }
            }

            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                // Profile fetch errors are only logged. Unlike auth errors, they never reach
                // onLoginFailed.
                LogHelp.e(tag, "platform = " + platform.toString() + "  action = " + action);
                LogHelp.e(tag, t);
            }

            // Cancelling the profile fetch is ignored completely.
            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {

            }
        });
    }
}
