// Replacement for the Aliyun OSS Android SDK 1.x (not served by any registry): a.j is the
// (obfuscated) SaveCallback: a(objectKey) onSuccess, a(objectKey, e) onFailure,
// a(objectKey, byteCount, totalSize) onProgress.
package com.alibaba.sdk.android.oss.a;

import com.alibaba.sdk.android.oss.model.OSSException;

public interface j {

    void a(String objectKey);

    void a(String objectKey, OSSException e);

    void a(String objectKey, int byteCount, int totalSize);
}
