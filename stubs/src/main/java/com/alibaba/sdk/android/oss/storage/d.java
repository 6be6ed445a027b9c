// Replacement for the Aliyun OSS Android SDK 1.x (not served by any registry): storage.d is the
// (obfuscated) OSSData. a(bytes, contentType) = setData, k() = enableUploadCheckMd5sum,
// a(callback) = uploadInBackground. The upload signs the request with the service's token
// generator (no token: the request is refused, as OSS would) and then stores the bytes in the
// local object store (b_2.objectFile) where the stand-in server serves them back.
package com.alibaba.sdk.android.oss.storage;

import com.alibaba.sdk.android.oss.a.j;
import com.alibaba.sdk.android.oss.model.OSSException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class d {

    private final c bucket;
    private final String key;
    private byte[] data;
    private String contentType;
    private boolean checkMd5;

    public d(c bucket, String key) {
        this.bucket = bucket;
        this.key = key;
    }

    public void a(byte[] data, String contentType) {
        this.data = data;
        this.contentType = contentType;
    }

    public void k() {
        checkMd5 = true;
    }

    public void a(final j callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    upload(callback);
                    callback.a(bucket.service.objectUrl(bucket.name, key));
                } catch (OSSException e) {
                    callback.a(key, e);
                }
            }
        }).start();
    }

    private void upload(j callback) throws OSSException {
        if (data == null) {
            throw new OSSException("no data set for " + key);
        }
        String md5 = "";
        if (checkMd5) {
            try {
                md5 = android.util.Base64.encodeToString(MessageDigest.getInstance("MD5").digest(data),
                        android.util.Base64.NO_WRAP);
            } catch (Exception e) {
                throw new OSSException("md5", e);
            }
        }
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        String date = format.format(new Date(bucket.service.now()));
        String token = bucket.service.sign("PUT", md5, contentType, date, "", "/" + bucket.name + "/" + key);
        if (token == null || token.length() == 0) {
            throw new OSSException("AccessDenied: no token for " + key);
        }
        File file = bucket.service.objectFile(bucket.name, key);
        file.getParentFile().mkdirs();
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(data);
        } catch (IOException e) {
            throw new OSSException("write " + key, e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
        callback.a(key, data.length, data.length);
    }
}
