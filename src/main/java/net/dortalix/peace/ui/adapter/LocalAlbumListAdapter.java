/*
 * Lists local photo folders, one row per list of files, showing a cover image, the folder name and
 * a photo count. Each list is read as having a leading entry that is left out: the count is the
 * size minus one, and the name and cover come from index 1.
 */
package net.dortalix.peace.ui.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.peace.help.adapter.BaseAdapterInject;
import com.peace.help.adapter.ViewHolderInject;
import com.peace.help.utils.ScreenDisplayUtils;

import java.util.List;

import net.dortalix.peace.R;
import net.dortalix.peace.entity.LocalFileEntity;
import net.dortalix.peace.utils.ImageLoader;

import org.xutils.view.annotation.ViewInject;

public class LocalAlbumListAdapter extends BaseAdapterInject<List<LocalFileEntity>> {
    private String tag = LocalAlbumListAdapter.class.getSimpleName();
    private int itemWidth;

    public LocalAlbumListAdapter(Context context) {
        super(context);
        itemWidth = ScreenDisplayUtils.getInstance().getScreen_width(context) / 3 - ScreenDisplayUtils.getInstance().dp2Px(context, 4.0F);
    }

    @Override
    public int getConvertViewId(int position) {
        return R.layout.local_album_list_item;
    }

    @Override
    public ViewHolderInject<List<LocalFileEntity>> getNewHolder(int position) {
        return new LocalAlbumListViewHolder();
    }

    public class LocalAlbumListViewHolder extends ViewHolderInject {

        @ViewInject(R.id.iv_album_list)
        ImageView coverView;
        @ViewInject(R.id.tv_album_name)
        TextView nameView;
        @ViewInject(R.id.tv_album_size)
        TextView countView;

        /**
         * The list from the most recent bind, kept on the holder.
         */
        private List<LocalFileEntity> files;

        @Override
        public void loadData(Object object, int position) {
            bind((List<LocalFileEntity>) object, position);
        }

        public void bind(List<LocalFileEntity> files, int position) {
            this.files = files;
            // A null or empty list leaves the row as a previous bind set it.
            if (files != null && files.size() >= 1) {
                // Example: a list of 13 entries shows 12 followed by the unit character, because
                // index 0 is not counted.
                countView.setText((files.size() - 1) + "张");
                // A null entry at index 1 clears the cover with resource id 0 and empties the
                // name, so a recycled row does not keep another folder's cover.
                if (files.get(1) != null) {
                    nameView.setText(files.get(1).getFolder());
                    ImageLoader.displayImage("file://" + files.get(1).getOriginalUri(), coverView, ImageLoader.getDefaultOptions());
                } else {
                    coverView.setImageResource(0);
                    nameView.setText("");
                }
            }
        }


    }
}
