/*
 * Shows a list of work service entries, passed in by the launching intent, in a multi-choice grid
 * for picking the services a work belongs to. initData must load the list before the adapter is
 * built, then switches the grid to multiple choice and restores earlier picks. Those picks come
 * from the service codes in EditWorksActivity.serviceIds. On completion, the checked entries
 * become a "|"-joined list of codes and a ","-joined list of display values. Both are returned
 * with RESULT_OK under "work_service_id" and "work_service".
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
import net.dortalix.peace.common.CommonConstants;
import net.dortalix.peace.entity.WorkServiceEntity;
import net.dortalix.peace.ui.adapter.WorkServiceAdapter;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 功能描述：选择作品项目
 */
@SuppressWarnings("unused")
public class SelectWorkServiceActivity extends BaseFragmentActivity {
    @ViewInject(R.id.tv_title)
    private TextView titleText;
    @ViewInject(R.id.gridView)
    private GridView serviceGrid;
    /**
     * Filled once by loadWorkServices; grid positions index straight into this list.
     */
    private List<WorkServiceEntity> workServices;

    @Override
    protected Object getContentLayout() {
        return R.layout.select_work_service_activity;
    }

    @Override
    protected void initData() {
        super.initData();

        titleText.setText("作品项目");

        loadWorkServices();

        WorkServiceAdapter adapter = new WorkServiceAdapter(this);
        adapter.setDataList(workServices);
        serviceGrid.setAdapter(adapter);
        serviceGrid.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);

        restoreSelection();
    }

    private void restoreSelection() {
        if(!TextUtils.isEmpty(EditWorksActivity.serviceIds)) {
            // Saved values are service codes, not positions; "3|7" checks whichever entries have
            // code 3 or 7, wherever they sit in the list.
            String[] dataIds = EditWorksActivity.serviceIds.trim().split("\\|");
            for(String id : dataIds) {
                for(WorkServiceEntity work : workServices) {
                    // Each saved code is compared with every entry, so an entry is checked if its
                    // code appears anywhere in the saved list.
                    if(work.getCode() == Integer.parseInt(id)) {
                        serviceGrid.setItemChecked(workServices.indexOf(work), true);
                    }
                }
            }
        }
    }

    private void loadWorkServices() {
        if(getIntent() != null) {
            // Reads the list from the WORK_SERVICE_LIST extra; an empty list is used only when
            // there is no intent.
            workServices = (List<WorkServiceEntity>) getIntent().getSerializableExtra(CommonConstants.Extras.WORK_SERVICE_LIST);
        } else {
            workServices = new ArrayList<WorkServiceEntity>();
        }
    }

    @Event({R.id.iv_back, R.id.tv_complete})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_complete:
                submitSelection();
                break;
        }
    }

    private void submitSelection() {
        // Each checked item id is treated as a zero-based position in workServices by both
        // builders.
        long[] selectIds = serviceGrid.getCheckedItemIds();
        String ids = buildIdsString(selectIds);
        String names = buildNamesString(selectIds);
        Intent data = new Intent();
        data.putExtra("work_service", names);
        data.putExtra("work_service_id", ids);
        setResult(RESULT_OK, data);
        finish();
    }

    private String buildIdsString(long[] selectIds) {
        String ids = "";
        for (long selectId : selectIds) {
            if(!TextUtils.isEmpty(ids)) {
                ids += "|";
            }
            // Replaces the position with that entry's code, so the result matches the format
            // restoreSelection reads.
            ids += workServices.get((int) selectId).getCode();
        }
        return ids;
    }

    private String buildNamesString(long[] selectIds) {
        int size = workServices.size();
        String names = "";
        for (long selectId : selectIds) {
            // Ids at or beyond the list size are left out of the display names.
            if (selectId < size) {
                if(!TextUtils.isEmpty(names)) {
                    names += ",";
                }
                names += workServices.get((int) selectId).getValue();
            }
        }
        return names;
    }
}
