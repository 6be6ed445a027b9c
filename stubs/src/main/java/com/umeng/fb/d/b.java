// Replacement for the Umeng feedback SDK (not served by any registry): com.umeng.fb.d.b is the
// (obfuscated) model.Reply. k = content, n = type ("user_reply" or "dev_reply").
package com.umeng.fb.d;

public class b {

    public static final String TYPE_USER_REPLY = "user_reply";
    public static final String TYPE_DEV_REPLY = "dev_reply";

    public String k;
    public String n;
    public long created_at;

    b(String content, String type) {
        k = content;
        n = type;
        created_at = System.currentTimeMillis();
    }
}
