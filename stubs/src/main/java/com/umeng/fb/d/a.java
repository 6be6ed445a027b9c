// Replacement for the Umeng feedback SDK (not served by any registry): com.umeng.fb.d.a is the
// (obfuscated) model.Conversation. a(String) = addUserReply, a() = getReplyList,
// a(b_2) = sync: hands back the user replies not yet sent and the developer replies that came in
// (addDevReply stands in for the feedback back office).
package com.umeng.fb.d;

import com.umeng.fb.b_2;

import java.util.ArrayList;
import java.util.List;

public class a {

    private final List<b> replies = new ArrayList<b>();
    private final List<b> unsent = new ArrayList<b>();
    private final List<b> unreceived = new ArrayList<b>();

    public synchronized void a(String content) {
        b reply = new b(content, b.TYPE_USER_REPLY);
        replies.add(reply);
        unsent.add(reply);
    }

    public synchronized List<b> a() {
        return replies;
    }

    public void a(b_2 listener) {
        List<b> sent;
        List<b> received;
        synchronized (this) {
            sent = new ArrayList<b>(unsent);
            unsent.clear();
            received = new ArrayList<b>(unreceived);
            unreceived.clear();
            replies.addAll(received);
        }
        if (listener != null) {
            listener.a(sent);
            listener.b(received);
        }
    }

    /** A reply from the feedback back office; it reaches the app at the next sync. */
    public synchronized void addDevReply(String content) {
        unreceived.add(new b(content, b.TYPE_DEV_REPLY));
    }
}
