// Replacement for the maker's helper library com.peace.help (not served by any registry):
// a SharedPreferences helper that also keeps objects as Gson JSON.
package com.peace.help;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

public class DataHelper {

    private static final String PREFS_NAME = "peace_help";

    private static final DataHelper instance = new DataHelper();

    public static DataHelper getInstance() {
        return instance;
    }

    public SharedPreference getSharedPreference(Context context) {
        return new SharedPreference(context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE));
    }

    public static class SharedPreference {

        private final SharedPreferences prefs;
        private final Gson gson = new Gson();

        SharedPreference(SharedPreferences prefs) {
            this.prefs = prefs;
        }

        /** The object saved under key, or null when none is saved. */
        public <T> T getDao(String key, Class<T> clazz) {
            String json = prefs.getString(key, null);
            if (json == null) {
                return null;
            }
            return gson.fromJson(json, clazz);
        }

        /** Saves the object as JSON; null removes the key. */
        public void saveDao(String key, Object value) {
            if (value == null) {
                prefs.edit().remove(key).apply();
            } else {
                prefs.edit().putString(key, gson.toJson(value)).apply();
            }
        }

        public String getString(String key) {
            return prefs.getString(key, null);
        }

        public int getInt(String key) {
            return prefs.getInt(key, 0);
        }

        public long getLong(String key) {
            return prefs.getLong(key, 0L);
        }

        /** Null removes the key. */
        public void put(String key, String value) {
            if (value == null) {
                prefs.edit().remove(key).apply();
            } else {
                prefs.edit().putString(key, value).apply();
            }
        }

        public void put(String key, int value) {
            prefs.edit().putInt(key, value).apply();
        }

        public void put(String key, long value) {
            prefs.edit().putLong(key, value).apply();
        }
    }
}
