// Replacement for the Sohu Changyan comment SDK (not served by any registry): the app's user as
// signed in to Changyan.
package com.sohu.cyan.android.sdk.entity;

public class AccountInfo {

    public String isv_refer_id;
    public String nickname;
    public String img_url;
}
