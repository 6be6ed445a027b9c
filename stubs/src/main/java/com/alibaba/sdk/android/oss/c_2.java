// Replacement for the Aliyun OSS Android SDK 1.x (not served by any registry): c_2 is the
// (obfuscated) OSSServiceProvider; a() = getService().
package com.alibaba.sdk.android.oss;

public class c_2 {

    private static b_2 service;

    public static synchronized b_2 a() {
        if (service == null) {
            service = new b_2();
        }
        return service;
    }
}
