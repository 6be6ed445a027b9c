/*
 * Shows the seven weekdays in a multi-choice grid for picking working days of the week, and
 * returns the picks to the caller. initData fills the labels, attaches the adapter, switches the
 * grid to multiple choice and then restores earlier picks. Those picks come from
 * SetScheduleActivity.dateInfo, the same static field the month picker reads. On completion, the
 * checked positions become a "|"-joined list of 1-based day numbers and a ","-joined list of
 * labels. Both are returned with RESULT_OK under "week_id" and "week".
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
import net.dortalix.peace.ui.adapter.DayOfWeekAdapter;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 功能描述：选择每周里的周几
 */
@SuppressWarnings("unused")
public class SelectDayOfWeekActivity extends BaseFragmentActivity {
    @ViewInject(R.id.tv_title)
    private TextView titleText;
    @ViewInject(R.id.gridView)
    private GridView dayGrid;
    /**
     * Index 0 is Monday and index 6 is Sunday; day numbers sent back are index + 1, so Monday is 1
     * and Sunday is 7.
     */
    private List<String> weekList = new ArrayList<String>();

    @Override
    protected Object getContentLayout() {
        return R.layout.select_day_of_week_activity;
    }

    @Override
    protected void initData() {
        super.initData();

        titleText.setText("接单工作日（按周）");

        weekList.add("周一");
        weekList.add("周二");
        weekList.add("周三");
        weekList.add("周四");
        weekList.add("周五");
        weekList.add("周六");
        weekList.add("周日");

        DayOfWeekAdapter adapter = new DayOfWeekAdapter(this);
        adapter.setDataList(weekList);
        dayGrid.setAdapter(adapter);
        // Must be set before restoreSelection, because setItemChecked records nothing while the
        // choice mode is none.
        dayGrid.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);

        restoreSelection();
    }

    private void restoreSelection() {
        // When nothing is saved, Monday is preselected.
        String dataInfo = "1";
        if(!TextUtils.isEmpty(SetScheduleActivity.dateInfo)) {
            dataInfo = SetScheduleActivity.dateInfo;
        }
        if(!TextUtils.isEmpty(dataInfo)) {
            int size = weekList.size();
            String[] ids = dataInfo.split("\\|");
            for(String id : ids) {
                // "1|7" checks Monday and Sunday. Values above 7 give an index past the list and
                // are skipped, which matters because the field may hold month days of up to 31.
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
        // Each checked item id is treated as a zero-based position in weekList by both builders.
        long[] selectIds = dayGrid.getCheckedItemIds();
        String ids = buildIdsString(selectIds);
        String names = buildNamesString(selectIds);
        Intent data = new Intent();
        data.putExtra("week", names);
        data.putExtra("week_id", ids);
        setResult(RESULT_OK, data);
        finish();
    }

    private String buildIdsString(long[] selectIds) {
        String ids = "";
        for (long selectId : selectIds) {
            // Turns the position back into a 1-based day number, so Monday and Wednesday produce
            // "1|3".
            long id = selectId + 1;
            if(!TextUtils.isEmpty(ids)) {
                ids += "|";
            }
            ids += id;
        }
        return ids;
    }

    private String buildNamesString(long[] selectIds) {
        int size = weekList.size();
        String names = "";
        for (long selectId : selectIds) {
            // Ids at or beyond seven are left out of the labels.
            if (selectId < size) {
                if(!TextUtils.isEmpty(names)) {
                    names += ",";
                }
                names += weekList.get((int) selectId);
            }
        }
        return names;
    }

    private void selectAll() {
        setAllChecked(true);
    }

    /**
     * Shared by select all and select none; it changes positions 0 to 6.
     */
    private void setAllChecked(boolean checked) {
        int size = weekList.size();
        for (int i = 0; i < size; i++) {
            dayGrid.setItemChecked(i, checked);
        }
    }

    private void selectNone() {
        setAllChecked(false);
    }
}
