/*
 * Wraps the push and analytics SDKs. registerPush sets up PushAgent and turns it on, with
 * DefinePushIntentService handling delivered messages. Two static helpers record analytics events
 * against the application context, so callers need no Context.
 */
package net.dortalix.peace.business;

import android.content.Context;

import com.peace.help.LogHelp;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;

import java.util.HashMap;
import java.util.Map;

import net.dortalix.peace.HappyApp;
import net.dortalix.peace.service.DefinePushIntentService;

/**
 * 推送相关
 *
 */
public class PushBusiness {
    private String tag = PushBusiness.class.getSimpleName();

    /**
     * 注册
     *
     * @param context 环境上下文
     */
    public void registerPush(Context context) {
        PushAgent mPushAgent = PushAgent.getInstance(context);
        //关闭调试模式
        mPushAgent.setDebugMode(false);
        //推送消息送达处理服务注册
        mPushAgent.setPushIntentServiceClass(DefinePushIntentService.class);
        //开启推送
        mPushAgent.enable(new IUmengRegisterCallback() {
            @Override
            public void onRegistered(String registrationId) {
                // The registration id is only logged here.
                LogHelp.i(tag, "友盟推送    = " + registrationId);
            }
        });
    }

    /**
     * 给友盟分析发送事件
     *
     * @param eventId 事件id
     * @param key   参数key
     * @param value 参数value
     */
    public static void recordEvent(String eventId, String key, String value) {
        // Records exactly one key/value pair with the event.
        Map<String, String> params = new HashMap<>();
        params.put(key, value);
        MobclickAgent.onEvent(HappyApp.getInstance(), eventId, params);
    }

    /**
     * 不带参数的事件
     *
     * @param eventId 事件id
     */
    public static void recordSimpleEvent(String eventId) {
        MobclickAgent.onEvent(HappyApp.getInstance(), eventId);
    }
}
