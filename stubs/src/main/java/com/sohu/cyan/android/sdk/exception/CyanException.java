// Replacement for the Sohu Changyan comment SDK (not served by any registry): its error.
package com.sohu.cyan.android.sdk.exception;

public class CyanException extends Exception {

    public int error_code;
    public String error_msg;

    public CyanException(int errorCode, String errorMsg) {
        super(errorMsg);
        error_code = errorCode;
        error_msg = errorMsg;
    }
}
