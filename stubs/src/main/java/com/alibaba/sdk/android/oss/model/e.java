// Replacement for the Aliyun OSS Android SDK 1.x (not served by any registry): model.e is the
// (obfuscated) handle of a running upload task; the app only declares a field of this type.
package com.alibaba.sdk.android.oss.model;

public class e {
}
