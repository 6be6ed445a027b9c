// Stand-in for the Umeng share SDK (not served by any registry): global settings.
package com.umeng.socialize;

public class Config {

    /** Whether the share editor page opens before sharing. */
    public static boolean OpenEditor = true;
}
