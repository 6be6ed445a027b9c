// Replacement for the maker's helper library com.peace.help (not served by any registry):
// the xUtils 3 HTTP manager.
package com.peace.help;

import org.xutils.HttpManager;
import org.xutils.x;

public class HttpHelp {

    public static HttpManager getHttp() {
        return x.http();
    }
}
