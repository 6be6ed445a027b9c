package net.dortalix.peace.ui.adapter;

import android.content.Context;

/**
 * The days 周一…周日 as checkable grid cells.
 */
public class DayOfWeekAdapter extends CheckableTextAdapter<String> {
    public DayOfWeekAdapter(Context context) {
        super(context);
    }

    @Override
    protected String getLabel(String item) {
        return item;
    }
}
