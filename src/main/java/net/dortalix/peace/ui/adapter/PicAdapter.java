/*
 * Shows favourite pictures as favor_pic_item cells that contain only a thumbnail. loadData casts
 * each item and passes it to bind.
 */
package net.dortalix.peace.ui.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.peace.help.adapter.BaseAdapterInject;
import com.peace.help.adapter.ViewHolderInject;

import net.dortalix.peace.R;
import net.dortalix.peace.entity.result.PicListResultEntity;
import net.dortalix.peace.utils.ImageLoader;

import org.xutils.view.annotation.ViewInject;

public class PicAdapter extends BaseAdapterInject<PicListResultEntity.PicEntity> {
    private String tag = PicAdapter.class.getSimpleName();

    /**
     * Caller-held marker where -1 means none. Nothing in this class reads it.
     */
    private int selectedPosition = -1;

    public PicAdapter(Context context) {
        super(context);
    }

    @Override
    public int getConvertViewId(int position) {
        return R.layout.favor_pic_item;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    public ViewHolderInject<PicListResultEntity.PicEntity> getNewHolder(int position) {
        return new PicViewHolder();
    }

    public class PicViewHolder extends ViewHolderInject {

        @ViewInject(R.id.favor_pic)
        public ImageView picView;

        private int position;
        private PicListResultEntity.PicEntity pic;

        @Override
        public void loadData(Object object, int position) {
            bind((PicListResultEntity.PicEntity) object, position);
        }

        public void bind(PicListResultEntity.PicEntity pic, int position) {
            // The item is stored even when null.
            this.pic = pic;

            if (pic != null) {
                // A null item leaves the cell showing whatever an earlier bind loaded. A non-null
                // item must carry a photo, because only the item itself is checked before its
                // thumbnail URL is read.
                ImageLoader.displayImage(pic.getPhoto().getThumb(), picView, ImageLoader.getDefaultOptions());
            }
        }
    }
}
