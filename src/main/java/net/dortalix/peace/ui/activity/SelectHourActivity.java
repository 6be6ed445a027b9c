/*
 * Shows the 24 whole hours of a day in a multi-choice grid for picking daily working hours, and
 * returns the picks to the caller. initData builds the "HH:00" labels, attaches the adapter,
 * switches the grid to multiple choice and then restores earlier picks from
 * SetScheduleActivity.timeInfo. Unlike the day pickers, both returned values are made of the hour
 * labels themselves. The "|"-joined list goes under "hours_id" and the ","-joined list under
 * "hours", with RESULT_OK.
 */
package net.dortalix.peace.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.dortalix.peace.R;
import net.dortalix.peace.base.BaseFragmentActivity;
import net.dortalix.peace.ui.adapter.HourAdapter;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 功能描述：选择每天的时间
 */
@SuppressWarnings("unused")
public class SelectHourActivity extends BaseFragmentActivity {
    @ViewInject(R.id.tv_title)
    private TextView titleText;
    @ViewInject(R.id.gridView)
    private GridView hourGrid;
    private List<String> hourList = new ArrayList<String>();

    @Override
    protected Object getContentLayout() {
        return R.layout.select_hour_activity;
    }

    @Override
    protected void initData() {
        super.initData();

        titleText.setText("每日工作时间");

        for (int i = 0; i < 24; i++) {
            // Zero-padded, so hour 5 becomes "05:00"; these exact strings are what
            // restoreSelection matches against.
            hourList.add(String.format("%02d", i) + ":00");
        }

        HourAdapter adapter = new HourAdapter(this);
        adapter.setDataList(hourList);
        hourGrid.setAdapter(adapter);
        // Must be set before restoreSelection, because setItemChecked records nothing while the
        // choice mode is none.
        hourGrid.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);

        restoreSelection();
    }

    private void restoreSelection() {
        // The hours preselected when SetScheduleActivity.timeInfo is empty.
        String dataStr = "00:00|01:00|10:00|11:00|12:00|13:00|14:00|16:00|17:00|18:00|19:00|20:00|21:00|22:00|23:00";
        if(!TextUtils.isEmpty(SetScheduleActivity.timeInfo)) {
            dataStr = SetScheduleActivity.timeInfo;
        }
        if(!TextUtils.isEmpty(dataStr)) {
            // Each saved entry is compared with every label; "09:00|10:00" checks positions 9 and
            // 10, and entries matching no label are ignored.
            String[] ids = dataStr.trim().split("\\|");
            for(String id : ids) {
                for(String hour : hourList) {
                    if(hour.equals(id)) {
                        // Labels are unique, so indexOf returns the matched hour's own position.
                        hourGrid.setItemChecked(hourList.indexOf(hour), true);
                    }
                }
            }
        }
    }

    @Event({R.id.iv_back, R.id.tv_complete, R.id.tvSelectAll, R.id.tvSelectNone})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_complete:
                submitSelection();
                break;
            case R.id.tvSelectAll:
                selectAll();
                break;
            case R.id.tvSelectNone:
                selectNone();
                break;
        }
    }

    private void submitSelection() {
        // Each checked item id is treated as a zero-based position in hourList by both builders.
        long[] selectIds = hourGrid.getCheckedItemIds();
        String ids = buildIdsString(selectIds);
        String names = buildNamesString(selectIds);
        Intent data = new Intent();
        data.putExtra("hours", names);
        data.putExtra("hours_id", ids);
        setResult(RESULT_OK, data);
        finish();
    }

    private String buildIdsString(long[] selectIds) {
        int size = hourList.size();
        String ids = "";
        for (long selectId : selectIds) {
            if (selectId < size) {
                if(!TextUtils.isEmpty(ids)) {
                    ids += "|";
                }
                // Stores the label rather than the position, so positions 8 and 9 produce
                // "08:00|09:00", the same format restoreSelection reads back.
                ids += hourList.get((int) selectId);
            }
        }
        return ids;
    }

    private String buildNamesString(long[] selectIds) {
        int size = hourList.size();
        String names = "";
        for (long selectId : selectIds) {
            if (selectId < size) {
                if(!TextUtils.isEmpty(names)) {
                    names += ",";
                }
                names += hourList.get((int) selectId);
            }
        }
        return names;
    }

    private void selectAll() {
        setAllChecked(true);
    }

    /**
     * Shared by select all and select none; it changes all 24 positions.
     */
    private void setAllChecked(boolean checked) {
        int size = hourList.size();
        for (int i = 0; i < size; i++) {
            hourGrid.setItemChecked(i, checked);
        }
    }

    private void selectNone() {
        setAllChecked(false);
    }
}
