/*
 * Configures the analytics agent when constructed, turning debug logging off and reporting
 * uncaught exceptions.
 */
package net.dortalix.peace.common;

import android.app.Application;

import com.umeng.analytics.MobclickAgent;

/**
 * 应用启动时的统计设置，在构造时完成
 */
public class AppSetup {

    public AppSetup(Application application) {
        // 统计：关闭调试日志，崩溃也记录
        MobclickAgent.setDebugMode(false);
        MobclickAgent.setCatchUncaughtExceptions(true);
    }
}
