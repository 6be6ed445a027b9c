package net.dortalix.peace.ui.adapter;

import android.content.Context;

import net.dortalix.peace.entity.WorkServiceEntity;

/**
 * The work services as checkable grid cells, showing their names.
 */
public class WorkServiceAdapter extends CheckableTextAdapter<WorkServiceEntity> {
    public WorkServiceAdapter(Context context) {
        super(context);
    }

    @Override
    protected String getLabel(WorkServiceEntity item) {
        return item.getValue();
    }
}
