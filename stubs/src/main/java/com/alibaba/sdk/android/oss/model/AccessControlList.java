// Replacement for the Aliyun OSS Android SDK 1.x (not served by any registry): bucket ACL.
package com.alibaba.sdk.android.oss.model;

public enum AccessControlList {
    PRIVATE, PUBLIC_READ, PUBLIC_READ_WRITE
}
