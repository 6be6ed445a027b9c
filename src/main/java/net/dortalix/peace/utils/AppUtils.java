/*
 * Passes through to PhoneUtils.getVersionName, which gives an empty string when unreadable.
 */
package net.dortalix.peace.utils;

/**
 * 应用信息
 */
public class AppUtils {

    public static String getVersionName() {
        return PhoneUtils.getVersionName();
    }
}
