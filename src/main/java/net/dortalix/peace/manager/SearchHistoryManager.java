/*
 * Keeps the keyword list in shared preferences under PreferenceKeys.searchHistory through
 * DataHelper; each add reads the whole list, moves the keyword to the front and writes the list
 * back, and one lazily created instance serves all callers.
 */
package net.dortalix.peace.manager;

import com.peace.help.DataHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.dortalix.peace.HappyApp;
import net.dortalix.peace.common.PreferenceKeys;

/**
 * 搜索历史：关键字存在本地，最近搜的在前，同一关键字只留一条。
 */
public class SearchHistoryManager {

    private volatile static SearchHistoryManager instance = null;

    public static SearchHistoryManager getInstance() {
        if (instance == null) {
            synchronized (SearchHistoryManager.class) {
                instance = new SearchHistoryManager();
            }
        }
        return instance;
    }

    private SearchHistoryManager() {
    }

    /** The stored keywords, newest first; empty when none. */
    public List<String> getHistory() {
        String[] saved = DataHelper.getInstance()
                .getSharedPreference(HappyApp.getInstance())
                .getDao(PreferenceKeys.searchHistory, String[].class);
        if (saved == null) {
            return new ArrayList<String>();
        }
        // Wrapped in an ArrayList because Arrays.asList is fixed-size, while addHistory must
        // remove and insert.
        return new ArrayList<String>(Arrays.asList(saved));
    }

    public void addHistory(String keyword) {
        // Removing first leaves one copy: history [a, b] plus b becomes [b, a].
        List<String> history = getHistory();
        history.remove(keyword);
        history.add(0, keyword);
        saveHistory(history);
    }

    public void clearHistory() {
        // Hands null to saveDao; getHistory turns a null read into an empty list.
        saveHistory(null);
    }

    private void saveHistory(List<String> history) {
        DataHelper.getInstance()
                .getSharedPreference(HappyApp.getInstance())
                .saveDao(PreferenceKeys.searchHistory, history);
    }
}
