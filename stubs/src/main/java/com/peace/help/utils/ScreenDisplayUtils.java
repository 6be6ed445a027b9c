// Replacement for the maker's helper library com.peace.help (not served by any registry): screen metrics.
package com.peace.help.utils;

import android.content.Context;

public class ScreenDisplayUtils {

    private static final ScreenDisplayUtils instance = new ScreenDisplayUtils();

    public static ScreenDisplayUtils getInstance() {
        return instance;
    }

    public int dp2Px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public int getScreen_width(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public int getScreen_height(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
