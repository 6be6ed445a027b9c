// Stand-in for the Umeng push SDK (not served by any registry): com.umeng.message.a.a is the
// (obfuscated) UMessage. Fields: k = display_type, B = extra, m = ticker, n = title, o = text.
package com.umeng.message.a;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class a {

    public String k;
    public Map<String, String> B;
    public String m;
    public String n;
    public String o;

    public a(JSONObject json) throws JSONException {
        k = json.getString("display_type");
        JSONObject body = json.getJSONObject("body");
        m = body.optString("ticker");
        n = body.optString("title");
        o = body.optString("text");
        B = new HashMap<String, String>();
        JSONObject extra = json.optJSONObject("extra");
        if (extra != null) {
            Iterator<String> keys = extra.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                B.put(key, extra.getString(key));
            }
        }
    }
}
