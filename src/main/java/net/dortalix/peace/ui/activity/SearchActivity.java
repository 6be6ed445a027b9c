/*
 * Shows a search screen with a keyword field, a history list kept by SearchHistoryManager, and a
 * two-tab pager. initData creates the history adapter and then calls initHistory, which ties the
 * keyword field's focus to the history panel and reloads the stored keywords. doSearch and
 * clearHistory change the stored list and then call initHistory again, so the list and the clear
 * link always match it. The back key first closes an open history panel before it leaves the
 * screen.
 */
package net.dortalix.peace.ui.activity;

import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.dortalix.peace.R;
import net.dortalix.peace.manager.SearchHistoryManager;
import net.dortalix.peace.base.BaseFragmentActivity;
import net.dortalix.peace.ui.adapter.FragmentPagerListAdapter;
import net.dortalix.peace.ui.adapter.SearchHistoryAdapter;
import net.dortalix.peace.ui.fragment.DiscoverFragment;
import net.dortalix.peace.ui.fragment.MainFragment;
import net.dortalix.peace.ui.view.EditTextClose;
import net.dortalix.peace.ui.view.ViewPagerIndicator;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 功能描述：搜索界面
 */
public class SearchActivity extends BaseFragmentActivity {
    @ViewInject(R.id.etKeyWord)
    private EditTextClose keywordEdit;
    @ViewInject(R.id.layoutSearchKeywordHistory)
    private View historyLayout;
    @ViewInject(R.id.lvSearchKeywordHistory)
    private ListView historyList;
    @ViewInject(R.id.tvClearHisttory)
    private TextView clearHistoryText;
    /**
     * Created in initData before initHistory runs, because initHistory fills it.
     */
    private SearchHistoryAdapter historyAdapter;

    @ViewInject(R.id.viewPagerIndicator)
    private ViewPagerIndicator indicator;
    @ViewInject(R.id.viewPager)
    private ViewPager viewPager;

    @Override
    protected Object getContentLayout() {
        return R.layout.search_activity;
    }

    @Override
    protected void initData() {
        super.initData();

        historyAdapter = new SearchHistoryAdapter(this);
        historyList.setAdapter(historyAdapter);

        initHistory();

        // Tab titles match the fragments below by position: the first tab is MainFragment and the
        // second is DiscoverFragment.
        List<String> titles = new ArrayList<String>();
        titles.add("设计师");
        titles.add("门店");
        indicator.setTabItemTitles(titles);
        indicator.setViewPager(viewPager, 0);

        List fragments = new ArrayList();
        fragments.add(new MainFragment());
        fragments.add(new DiscoverFragment());

        FragmentPagerListAdapter adapter = new FragmentPagerListAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);

        // With two pages, a limit of 2 keeps both fragments alive when the user switches tabs.
        viewPager.setOffscreenPageLimit(2);
    }

    private void initHistory() {
        // The history panel is visible only while the keyword field has focus. Each call to
        // initHistory replaces this listener with an equivalent one.
        keywordEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    historyLayout.setVisibility(View.VISIBLE);
                } else {
                    historyLayout.setVisibility(View.GONE);
                }
            }
        });

        // The history is read here and again for the size check; both calls go to the same
        // singleton.
        historyAdapter.setDataList(SearchHistoryManager.getInstance().getHistory());

        // The clear link appears only when at least one keyword is stored, and it is hidden again
        // once clearHistory empties the list.
        if (SearchHistoryManager.getInstance().getHistory().size() > 0) {
            clearHistoryText.setVisibility(View.VISIBLE);
        } else {
            clearHistoryText.setVisibility(View.GONE);
        }
    }

    @Event({R.id.ivBack, R.id.tvSearch, R.id.tvClearHisttory})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                finish();
                break;
            case R.id.tvSearch:
                doSearch();
                break;
            case R.id.tvClearHisttory:
                clearHistory();
        }
    }

    private void clearHistory() {
        // Empties the stored history; initHistory then reloads the empty list and hides the clear
        // link.
        SearchHistoryManager.getInstance().clearHistory();
        initHistory();
    }

    private void doSearch() {
        // The keyword is not trimmed, so only a fully empty field is ignored and a value such as "
        // " is stored.
        String keyword = keywordEdit.getText().toString();
        if (!TextUtils.isEmpty(keyword)) {
            SearchHistoryManager.getInstance().addHistory(keyword);
            initHistory();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Pressing back while the history panel is open only hides the panel and consumes the key;
        // the next back press reaches the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK && historyLayout.getVisibility() == View.VISIBLE) {
            historyLayout.setVisibility(View.GONE);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
