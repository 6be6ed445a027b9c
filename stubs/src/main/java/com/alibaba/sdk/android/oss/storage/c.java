// Replacement for the Aliyun OSS Android SDK 1.x (not served by any registry): storage.c is the
// (obfuscated) OSSBucket.
package com.alibaba.sdk.android.oss.storage;

import com.alibaba.sdk.android.oss.b_2;

public class c {

    final b_2 service;
    final String name;

    public c(b_2 service, String name) {
        this.service = service;
        this.name = name;
    }
}
