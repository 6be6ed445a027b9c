// Replacement for the Umeng feedback SDK (not served by any registry): com.umeng.fb.b_2 is the
// (obfuscated) SyncListener. a(list) = onSendUserReply (the replies just sent),
// b(list) = onReceiveDevReply (the developer replies received since the last sync).
package com.umeng.fb;

import com.umeng.fb.d.b;

import java.util.List;

public interface b_2 {

    void a(List<b> sentReplies);

    void b(List<b> receivedReplies);
}
