// Replacement for the Sohu Changyan comment SDK (not served by any registry): answer to a submitted comment.
package com.sohu.cyan.android.sdk.http.response;

public class SubmitResp {

    /** Id of the new comment. */
    public long id;
}
