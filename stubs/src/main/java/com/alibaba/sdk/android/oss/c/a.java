// Replacement for the Aliyun OSS Android SDK 1.x (not served by any registry): com.alibaba.sdk.android.oss.c.a
// is the (obfuscated) OSSLog; a() = enableLog().
package com.alibaba.sdk.android.oss.c;

public class a {

    static boolean enabled;

    public static void a() {
        enabled = true;
    }
}
