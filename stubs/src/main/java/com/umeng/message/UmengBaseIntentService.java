// Stand-in for the Umeng push SDK (not served by any registry): the intent service a push message
// is delivered to; a(Context, Intent) is the SDK's (obfuscated) onMessage hook.
package com.umeng.message;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public class UmengBaseIntentService extends IntentService {

    public UmengBaseIntentService() {
        super("UmengBaseIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            a(this, intent);
        }
    }

    /** Called with each delivered message; the JSON is in the "body" extra. */
    protected void a(Context context, Intent intent) {
    }
}
