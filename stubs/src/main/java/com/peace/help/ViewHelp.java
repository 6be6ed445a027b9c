// Replacement for the maker's helper library com.peace.help (not served by any registry):
// view injection (@ViewInject fields, @Event methods) through xUtils 3.
package com.peace.help;

import android.app.Activity;
import android.view.View;

import org.xutils.x;

public class ViewHelp {

    public static void inject(Activity activity) {
        x.view().inject(activity);
    }

    public static void inject(Object handler, View view) {
        x.view().inject(handler, view);
    }
}
