/*
 * List adapter for keyword strings: each row inflates search_history_item, and HistoryViewHolder
 * puts the keyword into its tvKeyword text view.
 */
package net.dortalix.peace.ui.adapter;

import android.content.Context;
import android.widget.TextView;

import com.peace.help.adapter.BaseAdapterInject;
import com.peace.help.adapter.ViewHolderInject;

import net.dortalix.peace.R;

import org.xutils.view.annotation.ViewInject;

/**
 * 搜索历史列表：每行一个关键字。
 */
public class SearchHistoryAdapter extends BaseAdapterInject<String> {
    public SearchHistoryAdapter(Context context) {
        super(context);
    }

    @Override
    public int getConvertViewId(int position) {
        return R.layout.search_history_item;
    }

    @Override
    public ViewHolderInject<String> getNewHolder(int position) {
        return new HistoryViewHolder();
    }

    public class HistoryViewHolder extends ViewHolderInject<String> {
        @ViewInject(R.id.tvKeyword)
        TextView keywordText;

        @Override
        public void loadData(String data, int position) {
            // The keyword is shown as given; a null entry shows an empty row, as TextView treats
            // null as empty text.
            keywordText.setText(data);
        }
    }
}
