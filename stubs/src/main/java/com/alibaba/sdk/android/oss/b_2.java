// Replacement for the Aliyun OSS Android SDK 1.x (not served by any registry): b_2 is the
// (obfuscated) OSSService. Objects are stored on disk under the folder in system property
// peace.oss.dir (default java.io.tmpdir/peace-oss), as <folder>/<bucket>/<object key>.
// Obfuscated names: a(Context) setApplicationContext, b(host) setGlobalDefaultHostId,
// a(acl) setGlobalDefaultACL, a(type) setAuthenticationType, a(m) setGlobalDefaultTokenGenerator,
// a(long) setCustomStandardTimeWithEpochSec, a(model.a) setClientConfiguration,
// a(bucketName) getOssBucket, b(bucket, key) getOssData. An object's address is the host id (here
// an http address, ServerConfig.ossHost) followed by <bucket>/<object key>.
package com.alibaba.sdk.android.oss;

import android.content.Context;

import com.alibaba.sdk.android.oss.model.AccessControlList;
import com.alibaba.sdk.android.oss.model.AuthenticationType;
import com.alibaba.sdk.android.oss.model.m;
import com.alibaba.sdk.android.oss.storage.c;
import com.alibaba.sdk.android.oss.storage.d;

import java.io.File;

public class b_2 {

    private String hostId;
    private AccessControlList acl;
    private AuthenticationType authenticationType;
    private m tokenGenerator;
    private long timeOffsetMillis;
    private com.alibaba.sdk.android.oss.model.a configuration;

    b_2() {
    }

    public void a(Context context) {
    }

    public void b(String hostId) {
        this.hostId = hostId;
    }

    public void a(AccessControlList acl) {
        this.acl = acl;
    }

    public void a(AuthenticationType type) {
        this.authenticationType = type;
    }

    public void a(m tokenGenerator) {
        this.tokenGenerator = tokenGenerator;
    }

    public void a(long epochSeconds) {
        timeOffsetMillis = epochSeconds * 1000 - System.currentTimeMillis();
    }

    public void a(com.alibaba.sdk.android.oss.model.a configuration) {
        this.configuration = configuration;
    }

    public c a(String bucketName) {
        return new c(this, bucketName);
    }

    public d b(c bucket, String key) {
        return new d(bucket, key);
    }

    /** Current time as the service counts it (set with a(long)). */
    public long now() {
        return System.currentTimeMillis() + timeOffsetMillis;
    }

    /** Signature of one request from the token generator, or null when there is none. */
    public String sign(String verb, String contentMd5, String contentType, String date, String ossHeaders,
                       String resource) {
        return tokenGenerator == null ? null
                : tokenGenerator.a(verb, contentMd5, contentType, date, ossHeaders, resource);
    }

    /** The address of an object: the host id followed by bucket/key. */
    public String objectUrl(String bucketName, String key) {
        return hostId + bucketName + "/" + key;
    }

    /** The local file that holds an object. */
    public static File objectFile(String bucketName, String key) {
        String root = System.getProperty("peace.oss.dir",
                new File(System.getProperty("java.io.tmpdir"), "peace-oss").getPath());
        return new File(new File(root, bucketName), key);
    }
}
