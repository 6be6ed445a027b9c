// Replacement for the maker's helper library com.peace.help (not served by any registry):
// JSON to object with Gson; null when the JSON does not parse.
package com.peace.help;

import com.google.gson.Gson;

public class O2OHelp {

    private static final O2OHelp instance = new O2OHelp();

    private final Gson gson = new Gson();

    public static O2OHelp getInstance() {
        return instance;
    }

    public <T> T json2Object(String json, Class<T> clazz) {
        try {
            return gson.fromJson(json, clazz);
        } catch (Exception e) {
            return null;
        }
    }
}
