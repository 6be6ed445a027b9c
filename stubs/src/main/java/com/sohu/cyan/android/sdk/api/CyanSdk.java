// Replacement for the Sohu Changyan comment SDK (not served by any registry): comments are kept per
// topic in memory (for the process) and listed with getComments; setAccountInfo signs the app's
// user in, and each comment carries the signed-in user.
package com.sohu.cyan.android.sdk.api;

import android.content.Context;

import com.sohu.cyan.android.sdk.entity.AccountInfo;
import com.sohu.cyan.android.sdk.entity.Comment;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.CyanRequestListener;
import com.sohu.cyan.android.sdk.http.response.LoginResp;
import com.sohu.cyan.android.sdk.http.response.SubmitResp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CyanSdk {

    private static CyanSdk instance;

    private final Map<Long, List<Comment>> comments = new HashMap<Long, List<Comment>>();
    private long nextCommentId = 1;
    private AccountInfo account;

    public static synchronized CyanSdk getInstance(Context context) {
        if (instance == null) {
            instance = new CyanSdk();
        }
        return instance;
    }

    public void setAccountInfo(AccountInfo accountInfo, CyanRequestListener<LoginResp> listener) {
        if (accountInfo == null || accountInfo.isv_refer_id == null || accountInfo.isv_refer_id.length() == 0) {
            if (listener != null) {
                listener.onRequestFailed(new CyanException(10002, "isv_refer_id is empty"));
            }
            return;
        }
        synchronized (this) {
            account = accountInfo;
        }
        if (listener != null) {
            LoginResp resp = new LoginResp();
            resp.isv_refer_id = accountInfo.isv_refer_id;
            listener.onRequestSucceeded(resp);
        }
    }

    /**
     * Unlike the Changyan SDK, which sends the comment to its server, this stub makes no network
     * request and calls the listener on the caller's thread before submitComment returns.
     */
    public void submitComment(long topicId, String content, long replyId, String attachment, int fromType,
                              float score, String metadata, CyanRequestListener<SubmitResp> listener)
            throws CyanException {
        if (content == null || content.length() == 0) {
            throw new CyanException(10001, "content is empty");
        }
        SubmitResp resp = new SubmitResp();
        synchronized (this) {
            Comment comment = new Comment();
            comment.comment_id = nextCommentId++;
            comment.topic_id = topicId;
            comment.reply_id = replyId;
            comment.content = content;
            comment.attachment = attachment;
            comment.metadata = metadata;
            comment.score = score;
            if (account != null) {
                comment.isv_refer_id = account.isv_refer_id;
                comment.nickname = account.nickname;
                comment.img_url = account.img_url;
            }
            comment.create_time = System.currentTimeMillis();
            List<Comment> list = comments.get(topicId);
            if (list == null) {
                list = new ArrayList<Comment>();
                comments.put(topicId, list);
            }
            list.add(comment);
            resp.id = comment.comment_id;
        }
        if (listener != null) {
            listener.onRequestSucceeded(resp);
        }
    }

    /** The comments kept for a topic, oldest first. */
    public synchronized List<Comment> getComments(long topicId) {
        List<Comment> list = comments.get(topicId);
        return list == null ? new ArrayList<Comment>() : new ArrayList<Comment>(list);
    }
}
