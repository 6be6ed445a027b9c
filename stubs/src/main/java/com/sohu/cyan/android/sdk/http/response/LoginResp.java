// Replacement for the Sohu Changyan comment SDK (not served by any registry): answer to a login.
package com.sohu.cyan.android.sdk.http.response;

public class LoginResp {

    public String isv_refer_id;
}
