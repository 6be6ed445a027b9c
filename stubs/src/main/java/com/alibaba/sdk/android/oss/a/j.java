// Replacement for the Aliyun OSS Android SDK 1.x (not served by any registry): a.j is the
// (obfuscated) SaveCallback: a(objectUrl) onSuccess (the object's address, see storage.d), a(objectKey, e) onFailure,
// a(objectKey, byteCount, totalSize) onProgress.
package com.alibaba.sdk.android.oss.a;

import com.alibaba.sdk.android.oss.model.OSSException;

public interface j {

    void a(String objectUrl);

    void a(String objectKey, OSSException e);

    void a(String objectKey, int byteCount, int totalSize);
}
