package net.dortalix.peace.ui.adapter;

import android.content.Context;

/**
 * The hours "00:00"–"23:00", as checkable grid cells like DayOfWeekAdapter's.
 */
public class HourAdapter extends DayOfWeekAdapter {
    public HourAdapter(Context context) {
        super(context);
    }
}
