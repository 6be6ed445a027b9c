// Replacement for the Aliyun OSS Android SDK 1.x (not served by any registry): model.m is the
// (obfuscated) TokenGenerator; a(...) = generateToken, the signature of one request.
package com.alibaba.sdk.android.oss.model;

public interface m {

    String a(String verb, String contentMd5, String contentType, String date, String ossHeaders, String resource);
}
