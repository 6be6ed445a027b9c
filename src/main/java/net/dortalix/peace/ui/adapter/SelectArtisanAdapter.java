/*
 * Shows artisans in a grid layout, each cell with a round avatar and the artisan's name. loadData
 * casts the row data to ArtisanInfoEntity, and bind fills the two views.
 */
package net.dortalix.peace.ui.adapter;

import android.content.Context;
import android.widget.TextView;

import com.peace.help.adapter.BaseAdapterInject;
import com.peace.help.adapter.ViewHolderInject;

import net.dortalix.peace.R;
import net.dortalix.peace.entity.ArtisanInfoEntity;
import net.dortalix.peace.ui.view.CircleImageView;
import net.dortalix.peace.utils.ErrorHandler;

import org.xutils.view.annotation.ViewInject;

public class SelectArtisanAdapter extends BaseAdapterInject<ArtisanInfoEntity> {
    public SelectArtisanAdapter(Context context) {
        super(context);
    }

    @Override
    public int getConvertViewId(int position) {
        return R.layout.select_artisan_gridview_item;
    }

    @Override
    public ViewHolderInject<ArtisanInfoEntity> getNewHolder(int position) {
        return new SelectArtisanViewHolder();
    }

    public class SelectArtisanViewHolder extends ViewHolderInject {
        @ViewInject(R.id.civ_avatar)
        CircleImageView avatar;
        @ViewInject(R.id.tv_name)
        public TextView nameText;
        private ArtisanInfoEntity artisan;

        @Override
        public void loadData(Object data, int position) {
            bind((ArtisanInfoEntity) data, position);
        }

        public void bind(ArtisanInfoEntity artisan, int position) {
            this.artisan = artisan;
            // A null artisan leaves the cell as it was last bound.
            if (artisan != null) {
                // The avatar is loaded through ErrorHandler.loadAvatar with the view, the URL and
                // the fixed argument M.
                ErrorHandler.loadAvatar(avatar, artisan.getArtist_avatar(), "M");
                nameText.setText(artisan.getArtist_name());
            }
        }
    }
}
