// Stand-in for the Alipay SDK (not served by any registry): no payment is made. pay() answers
// resultStatus 6001 (the user cancelled; nothing paid).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    static final String UNPAID = "resultStatus={6001};memo={操作已经取消。};result={}";

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo, boolean showLoading) {
        return UNPAID;
    }
}
