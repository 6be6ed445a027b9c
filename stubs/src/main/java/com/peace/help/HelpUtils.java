// Replacement for the maker's helper library com.peace.help (not served by any registry):
// library start-up; the library wraps xUtils 3, so this starts xUtils.
package com.peace.help;

import android.app.Application;

import org.xutils.x;

public class HelpUtils {

    public static void init(Application app) {
        x.Ext.init(app);
    }
}
