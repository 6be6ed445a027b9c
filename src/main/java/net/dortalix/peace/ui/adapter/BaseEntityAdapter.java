/*
 * Supplies list rows that all use one layout, each backed by a holder that keeps the BaseEntity it
 * was given. The base adapter asks getConvertViewId for the layout and getNewHolder for a holder,
 * then hands each row's data to the holder's loadData, which casts it and passes it to bind.
 */
package net.dortalix.peace.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.peace.help.adapter.BaseAdapterInject;
import com.peace.help.adapter.ViewHolderInject;

import net.dortalix.peace.R;
import net.dortalix.peace.entity.BaseEntity;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class BaseEntityAdapter extends BaseAdapterInject<BaseEntity> {
    private String tag = BaseEntityAdapter.class.getSimpleName();

    public BaseEntityAdapter(Context context) {
        super(context);
    }

    @Override
    public int getConvertViewId(int position) {
        // The same layout serves every position, so the position argument is not used.
        return R.layout.test_activity;
    }

    @Override
    public ViewHolderInject<BaseEntity> getNewHolder(int position) {
        return new BaseEntityViewHolder();
    }

    public class BaseEntityViewHolder extends ViewHolderInject {
        @ViewInject(R.id.tv1)
        TextView textView;
        private BaseEntity entity;

        @Override
        public void loadData(Object data, int position) {
            // The cast assumes the adapter's list holds only BaseEntity objects; any other type
            // throws ClassCastException here.
            bind((BaseEntity) data, position);
        }

        public void bind(BaseEntity entity, int position) {
            this.entity = entity;
        }

        @Event({R.id.tv1})
        private void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv1:
                    if (mContext instanceof Activity) {
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
