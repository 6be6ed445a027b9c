/*
 * Encodes and decodes the API body format: JSON text as UTF-8, gzip-compressed, then Base64
 * without line breaks, with decode reversing each step. It also builds the ClientInfo that
 * describes app and device, and has a static MD5-to-hex helper and a stream reader that decode
 * uses. The instance methods keep no state.
 */
package net.dortalix.peace.utils;

import android.content.Context;
import android.os.Build;
import android.util.Base64;

import com.google.gson.JsonObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * 接口数据的编码。请求和响应的正文都是：UTF-8 的 JSON 文本，经 gzip 压缩后再做 Base64（不换行）。
 * 服务端用同一个类读写。两组方法名（buildClientInfo/encode/decode 与 getClientInfo/encrypt/decrypt）做同一件事。
 */
public class EncryptUtils {

    /**
     * Charset for the JSON text and the password bytes.
     */
    private static final String CHARSET = "UTF-8";

    /**
     * 客户端信息，随每个请求作为 "client" 发送
     */
    public static class ClientInfo {
        private String type;
        private String app_version;
        private int version_code;
        private String channel;
        private String device;
        private String os;
        private String os_version;
    }

    /**
     * Version and channel come from PhoneUtils, so an unreadable package gives code 0 and an empty
     * name, and a missing channel gives default. The device is manufacturer and model joined by a
     * space.
     */
    public ClientInfo buildClientInfo(Context context, String type) {
        ClientInfo info = new ClientInfo();
        info.type = type;
        info.app_version = PhoneUtils.getVersionName();
        info.version_code = PhoneUtils.getVersionCode();
        info.channel = PhoneUtils.getChannelName();
        info.device = Build.MANUFACTURER + " " + Build.MODEL;
        info.os = "android";
        info.os_version = Build.VERSION.RELEASE;
        return info;
    }

    public ClientInfo getClientInfo(Context context, String type) {
        return buildClientInfo(context, type);
    }

    /**
     * JSON → gzip → Base64
     */
    public byte[] encode(JsonObject json) throws IOException {
        // Serializes the object with toString, then takes the same path as encodeText.
        return encodeText(json.toString());
    }

    public byte[] encrypt(JsonObject json) throws IOException {
        return encode(json);
    }

    /**
     * Base64 → gunzip → JSON 文本
     */
    public String decode(byte[] data) throws IOException {
        byte[] zipped;
        try {
            // A malformed Base64 body becomes an IOException so callers handle one exception type;
            // bad gzip data already fails with an IOException from the stream.
            zipped = Base64.decode(data, Base64.NO_WRAP);
        } catch (IllegalArgumentException e) {
            throw new IOException("bad base64 body", e);
        }
        GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(zipped));
        // The stream is closed even if reading fails.
        try {
            return new String(readAll(in), CHARSET);
        } finally {
            in.close();
        }
    }

    public String decrypt(byte[] data) throws IOException {
        return decode(data);
    }

    /**
     * 任意 JSON 文本 → gzip → Base64（服务端写响应时用）
     */
    public byte[] encodeText(String text) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        GZIPOutputStream out = new GZIPOutputStream(bos);
        out.write(text.getBytes(CHARSET));
        // close must come before toByteArray, because closing writes the gzip trailer that
        // decoding needs.
        out.close();
        return Base64.encode(bos.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * 密码在发送前做 MD5，得到 32 位小写十六进制
     */
    public static String encrypt(String password) {
        if (password == null) {
            return null;
        }
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // The 16-byte digest becomes 32 hex chars, two per byte.
            byte[] digest = md.digest(password.getBytes(CHARSET));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff turns negative bytes into 0..255, so each prints as exactly
                // two lowercase digits.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The rest of the stream's bytes; the caller closes it. */
    public static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // Reads in 4 KB chunks until end of stream and holds the whole content in memory.
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            bos.write(buf, 0, n);
        }
        return bos.toByteArray();
    }
}
