// Stand-in for the Umeng push SDK (not served by any registry): the device token given at registration.
package com.umeng.message;

import android.content.Context;

public class UmengRegistrar {

    static final String PREFS = "umeng_push_stand_in";
    static final String KEY_TOKEN = "device_token";

    /** The token PushAgent.enable handed out, or "" before registration. */
    public static String getRegistrationId(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_TOKEN, "");
    }
}
