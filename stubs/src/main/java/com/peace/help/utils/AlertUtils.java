// Replacement for the maker's helper library com.peace.help (not served by any registry): toasts.
package com.peace.help.utils;

import android.content.Context;
import android.widget.Toast;

public class AlertUtils {

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }
}
