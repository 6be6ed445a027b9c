// Stand-in for the Alipay SDK (not served by any registry): com.alipay.sdk.app.b is PayTask under
// its obfuscated name; a(orderInfo, showLoading) = pay.
package com.alipay.sdk.app;

import android.app.Activity;

public class b extends PayTask {

    public b(Activity activity) {
        super(activity);
    }

    public String a(String orderInfo, boolean showLoading) {
        return pay(orderInfo, showLoading);
    }
}
