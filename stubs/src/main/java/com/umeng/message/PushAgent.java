// Stand-in for the Umeng push SDK (not served by any registry): registration gives a device token
// (a random UUID, kept in preferences) through the register callback; deliver() hands a push message
// to the app's intent service as the real SDK does (JSON in the "body" extra).
package com.umeng.message;

import android.content.Context;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class PushAgent {

    private static PushAgent instance;

    private Context context;
    private boolean enabled;
    private Class<?> intentServiceClass;
    private final Map<String, String> aliases = new HashMap<String, String>();

    private PushAgent(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** The one agent, working with the application it was last asked for. */
    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent(context);
        }
        instance.context = new PushAgent(context).context;
        return instance;
    }

    public void setDebugMode(boolean debug) {
    }

    public void setPushIntentServiceClass(Class<?> serviceClass) {
        intentServiceClass = serviceClass;
    }

    public void enable(IUmengRegisterCallback callback) {
        String token = UmengRegistrar.getRegistrationId(context);
        if (token.length() == 0) {
            token = UUID.randomUUID().toString();
            context.getSharedPreferences(UmengRegistrar.PREFS, Context.MODE_PRIVATE).edit()
                    .putString(UmengRegistrar.KEY_TOKEN, token).apply();
        }
        enabled = true;
        if (callback != null) {
            callback.onRegistered(token);
        }
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void onAppStart() {
    }

    /** Binds the alias of the given type to this device; false before registration. */
    public boolean addAlias(String alias, String type) {
        if (!enabled) {
            return false;
        }
        aliases.put(type, alias);
        return true;
    }

    /** Delivers one push message (UMessage JSON) to the registered intent service. */
    public void deliver(String messageJson) {
        if (!enabled || intentServiceClass == null) {
            return;
        }
        context.startService(new Intent(context, intentServiceClass).putExtra("body", messageJson));
    }
}
