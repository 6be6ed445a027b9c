/*
 * Shows days 1 to 31 in a multi-choice grid for picking working days of the month, and returns the
 * picks to the caller. initData fills the day labels, attaches the adapter, switches the grid to
 * multiple choice and then restores earlier picks from SetScheduleActivity.dateInfo. On
 * completion, the checked items become a "|"-joined list of day numbers and a ","-joined list of
 * labels. Both are returned with RESULT_OK under "month_id" and "month".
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
import net.dortalix.peace.ui.adapter.DayOfMonthAdapter;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 功能描述：选择每月里的日期
 */
@SuppressWarnings("unused")
public class SelectDayOfMonthActivity extends BaseFragmentActivity {
    @ViewInject(R.id.tv_title)
    private TextView titleText;
    @ViewInject(R.id.gridView)
    private GridView dayGrid;
    /**
     * The label at index i is day i + 1, so position and day number differ by one throughout this
     * class.
     */
    private List<String> dayList = new ArrayList<String>();

    @Override
    protected Object getContentLayout() {
        return R.layout.select_day_of_month_activity;
    }

    @Override
    protected void initData() {
        super.initData();

        titleText.setText("接单工作日（按月）");

        // Adds "1" through "31"; every month uses the same 31 cells.
        for (int i = 1; i < 32; i++) {
            dayList.add("" + i);
        }

        DayOfMonthAdapter adapter = new DayOfMonthAdapter(this);
        adapter.setDataList(dayList);
        dayGrid.setAdapter(adapter);
        // Must be set before restoreSelection, because setItemChecked records nothing while the
        // choice mode is none.
        dayGrid.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);

        restoreSelection();
    }

    private void restoreSelection() {
        // When nothing is saved, day 1 is preselected.
        String dataInfo = "1";
        if(!TextUtils.isEmpty(SetScheduleActivity.dateInfo)) {
            dataInfo = SetScheduleActivity.dateInfo;
        }
        if(!TextUtils.isEmpty(dataInfo)) {
            int size = dayList.size();
            String[] ids = dataInfo.split("\\|");
            for(String id : ids) {
                // Stored values are 1-based days, so "5|12" checks positions 4 and 11. Values
                // above 31 give an index past the list and are skipped.
                int index = Integer.parseInt(id) - 1;
                if(index < size) {
                    dayGrid.setItemChecked(index, true);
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
        // Each checked item id is treated as a zero-based position in dayList by both builders.
        long[] selectIds = dayGrid.getCheckedItemIds();
        String ids = buildIdsString(selectIds);
        String names = buildNamesString(selectIds);
        Intent data = new Intent();
        data.putExtra("month", names);
        data.putExtra("month_id", ids);
        setResult(RESULT_OK, data);
        finish();
    }

    private String buildIdsString(long[] selectIds) {
        String ids = "";
        for (long selectId : selectIds) {
            // Turns the position back into a 1-based day, so positions 0 and 9 produce "1|10".
            long id = selectId + 1;
            if(!TextUtils.isEmpty(ids)) {
                ids += "|";
            }
            ids += id;
        }
        return ids;
    }

    private String buildNamesString(long[] selectIds) {
        int size = dayList.size();
        String names = "";
        for (long selectId : selectIds) {
            // Ids at or beyond the list size are left out of the labels.
            if (selectId < size) {
                if(!TextUtils.isEmpty(names)) {
                    names += ",";
                }
                names += dayList.get((int) selectId);
            }
        }
        return names;
    }

    private void selectAll() {
        setAllChecked(true);
    }

    /**
     * Shared by select all and select none; it changes only the first dayList.size() positions.
     */
    private void setAllChecked(boolean checked) {
        int size = dayList.size();
        for (int i = 0; i < size; i++) {
            dayGrid.setItemChecked(i, checked);
        }
    }

    private void selectNone() {
        setAllChecked(false);
    }
}
