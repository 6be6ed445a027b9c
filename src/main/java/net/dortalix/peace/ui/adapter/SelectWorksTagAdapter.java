/*
 * Lists tags as rows that each show the tag's name. loadData casts the row data to TagEntity, and
 * bind sets the name text while keeping the tag the holder was bound to.
 */
package net.dortalix.peace.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.peace.help.adapter.BaseAdapterInject;
import com.peace.help.adapter.ViewHolderInject;

import net.dortalix.peace.R;
import net.dortalix.peace.entity.TagEntity;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class SelectWorksTagAdapter extends BaseAdapterInject<TagEntity> {
    private String tag = SelectWorksTagAdapter.class.getSimpleName();

    public SelectWorksTagAdapter(Context context) {
        super(context);
    }

    @Override
    public int getConvertViewId(int position) {
        return R.layout.select_works_tag_item;
    }

    @Override
    public ViewHolderInject<TagEntity> getNewHolder(int position) {
        return new SelectWorksTagViewHolder();
    }

    public class SelectWorksTagViewHolder extends ViewHolderInject {
        @ViewInject(R.id.tv_select_works_tag_name)
        TextView tagNameText;
        /**
         * Replaced on each bind with the tag of the row now shown.
         */
        private TagEntity tagEntity;

        @Override
        public void loadData(Object data, int position) {
            bind((TagEntity) data, position);
        }

        public void bind(TagEntity tagEntity, int position) {
            this.tagEntity = tagEntity;
            // A null tag leaves the row's text as it was last bound.
            if (tagEntity != null) {
                tagNameText.setText(tagEntity.getTag_name());
            }
        }

        /**
         * The xUtils event annotation routes taps on the tv1 id here; that id is the only case
         * handled.
         */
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
