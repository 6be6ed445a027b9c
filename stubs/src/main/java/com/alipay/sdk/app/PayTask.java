// Stand-in for the Alipay SDK (not served by any registry): no payment is made. pay() answers
// resultStatus 6001 (the user cancelled; nothing paid) unless a test set another answer with
// setAnswer.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    static final String UNPAID = "resultStatus={6001};memo={操作已经取消。};result={}";

    private static String answer = UNPAID;

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo, boolean showLoading) {
        return answer;
    }

    /** For tests: the answer pay() gives from now on; null restores the unpaid answer. */
    public static void setAnswer(String result) {
        answer = result == null ? UNPAID : result;
    }
}
