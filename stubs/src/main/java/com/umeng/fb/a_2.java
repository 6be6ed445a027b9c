// Replacement for the Umeng feedback SDK (not served by any registry): com.umeng.fb.a_2 is the
// (obfuscated) FeedbackAgent; b() = getDefaultConversation(). The conversation is kept in memory
// for the life of the process.
package com.umeng.fb;

import android.content.Context;

import com.umeng.fb.d.a;

public class a_2 {

    private static a defaultConversation;

    public a_2(Context context) {
    }

    public a b() {
        synchronized (a_2.class) {
            if (defaultConversation == null) {
                defaultConversation = new a();
            }
            return defaultConversation;
        }
    }
}
