package net.dortalix.peace.ui.adapter;

import android.content.Context;

/**
 * The days 1–31 of a month, as checkable grid cells like DayOfWeekAdapter's.
 */
public class DayOfMonthAdapter extends DayOfWeekAdapter {
    public DayOfMonthAdapter(Context context) {
        super(context);
    }
}
