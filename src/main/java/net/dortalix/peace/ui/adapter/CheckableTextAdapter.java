package net.dortalix.peace.ui.adapter;

import android.content.Context;
import android.widget.TextView;

import com.peace.help.adapter.BaseAdapterInject;
import com.peace.help.adapter.ViewHolderInject;

import net.dortalix.peace.R;

import org.xutils.view.annotation.ViewInject;

/**
 * One checkable grid cell per item, showing its label. Item ids are the positions and stable, so a
 * multiple-choice grid reports the checked positions through getCheckedItemIds.
 */
public abstract class CheckableTextAdapter<T> extends BaseAdapterInject<T> {
    public CheckableTextAdapter(Context context) {
        super(context);
    }

    /** The text a cell shows for the item. */
    protected abstract String getLabel(T item);

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public int getConvertViewId(int position) {
        return R.layout.select_grid_item;
    }

    @Override
    public ViewHolderInject<T> getNewHolder(int position) {
        return new LabelViewHolder();
    }

    public class LabelViewHolder extends ViewHolderInject<T> {
        @ViewInject(R.id.textView)
        TextView labelText;

        @Override
        public void loadData(T data, int position) {
            labelText.setText(getLabel(data));
        }
    }
}
