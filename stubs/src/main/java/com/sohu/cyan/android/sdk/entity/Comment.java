// Replacement for the Sohu Changyan comment SDK (not served by any registry): one kept comment.
package com.sohu.cyan.android.sdk.entity;

public class Comment {

    public long comment_id;
    public long topic_id;
    public long reply_id;
    public String content;
    public String attachment;
    public String metadata;
    public float score;
    public String isv_refer_id;
    public String nickname;
    public String img_url;
    public long create_time;
}
