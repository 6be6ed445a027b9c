/*
 * Reads the package version and manifest meta-data through the application singleton's context,
 * and checks mobile numbers with a regex. Each lookup queries the package manager on every call
 * with no caching. Failures turn into fixed fallbacks (0, an empty string, default) instead of
 * exceptions.
 */
package net.dortalix.peace.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.util.regex.Pattern;

import net.dortalix.peace.HappyApp;

/**
 * 手机与应用信息
 */
public class PhoneUtils {

    /** 渠道名在清单 meta-data 中的键 */
    private static final String CHANNEL_KEY = "UMENG_CHANNEL";

    /**
     * Eleven digits in all: 1, then a digit from 3 to 9, then nine more; anchored so nothing else
     * may follow.
     */
    private static final Pattern MOBILE_PATTERN = Pattern.compile("^1[3-9]\\d{9}$");

    private static PackageInfo getPackageInfo() {
        Context context = HappyApp.getInstance().getApplicationContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // The app looks up its own package; a miss returns null and callers fall back.
            return null;
        }
    }

    /**
     * 当前版本号，取不到时为 0
     */
    public static int getVersionCode() {
        PackageInfo info = getPackageInfo();
        return info == null ? 0 : info.versionCode;
    }

    /**
     * 当前版本名，取不到时为 ""
     */
    public static String getVersionName() {
        PackageInfo info = getPackageInfo();
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /**
     * 渠道名（清单 meta-data UMENG_CHANNEL），没有时为 "default"
     */
    public static String getChannelName() {
        Context context = HappyApp.getInstance().getApplicationContext();
        String channel = null;
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares no meta-data at all.
            if (info.metaData != null) {
                // getString gives null if the value is not a string, e.g. a numeric channel the
                // manifest stores as a number, which then falls back to default.
                channel = info.metaData.getString(CHANNEL_KEY);
            }
        } catch (PackageManager.NameNotFoundException e) {
            channel = null;
        }
        return TextUtils.isEmpty(channel) ? "default" : channel;
    }

    /**
     * 是否是手机号（11 位，1 开头）
     */
    public static boolean isMobileNumber(String number) {
        // Whitespace around the number is trimmed before matching, so " 13800000000 " passes;
        // inner spaces or a +86 prefix do not.
        return number != null && MOBILE_PATTERN.matcher(number.trim()).matches();
    }

    public static boolean isPhoneNumber(String number) {
        return isMobileNumber(number);
    }
}
