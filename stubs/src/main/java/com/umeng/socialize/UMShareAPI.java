// Stand-in for the Umeng share SDK (not served by any registry): third-party sign-in stands in for
// the provider. doOauthVerify authorises at once; getPlatformInfo answers a profile map in the
// platform's own key names, with values from system properties (peace.share.uid,
// peace.share.nickname, peace.share.avatar, peace.share.gender) or defaults.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {

    private static final int ACTION_AUTHORIZE = 0;
    private static final int ACTION_GET_PROFILE = 2;

    private static UMShareAPI instance;

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    /**
     * The body is empty here, unlike the Umeng SDK, where this call passes the sign-in activity's
     * result to the platform handler that then calls the listener; in this stub every listener is
     * called before the request method returns.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        Map<String, String> data = new HashMap<String, String>();
        data.put("uid", userId(platform));
        data.put("access_token", "stand-in-token");
        listener.onComplete(platform, ACTION_AUTHORIZE, data);
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        String nickname = System.getProperty("peace.share.nickname", "测试用户");
        String avatar = System.getProperty("peace.share.avatar", "");
        Map<String, String> data = new HashMap<String, String>();
        if (platform == SHARE_MEDIA.WEIXIN) {
            data.put("unionid", userId(platform));
            data.put("openid", userId(platform));
            data.put("nickname", nickname);
            data.put("headimgurl", avatar);
            data.put("sex", System.getProperty("peace.share.gender", "1"));
        } else {
            data.put(platform == SHARE_MEDIA.QQ ? "openid" : "uid", userId(platform));
            data.put("screen_name", nickname);
            data.put("profile_image_url", avatar);
            data.put("gender", System.getProperty("peace.share.gender", "男"));
        }
        listener.onComplete(platform, ACTION_GET_PROFILE, data);
    }

    private String userId(SHARE_MEDIA platform) {
        return System.getProperty("peace.share.uid", platform.name().toLowerCase() + "_user_1");
    }
}
