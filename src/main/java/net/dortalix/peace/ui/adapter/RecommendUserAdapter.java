/*
 * Shows artisans as small cards, each with an avatar, a name and a title, and serves as the
 * adapter for the horizontal list in the recommendation feed's users section. The base adapter
 * takes the layout from getConvertViewId and a holder from getNewHolder, then hands each artisan
 * to loadData, which casts it and calls bind.
 */
package net.dortalix.peace.ui.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.peace.help.adapter.BaseAdapterInject;
import com.peace.help.adapter.ViewHolderInject;

import net.dortalix.peace.R;
import net.dortalix.peace.entity.ArtisanInfoEntity;
import net.dortalix.peace.utils.ImageLoader;

import org.xutils.view.annotation.ViewInject;

public class RecommendUserAdapter extends BaseAdapterInject<ArtisanInfoEntity> {

    private String tag = RecommendUserAdapter.class.getSimpleName();

    public RecommendUserAdapter(Context context) {
        super(context);
    }

    @Override
    public int getConvertViewId(int position) {
        return R.layout.recommend_user_item;
    }

    @Override
    public ViewHolderInject<ArtisanInfoEntity> getNewHolder(int position) {
        return new RecommendUserViewHolder();
    }

    /**
     * 模块三
     */
    public class RecommendUserViewHolder extends ViewHolderInject {
        @ViewInject(R.id.iv_ava)
        ImageView avatarImage;
        @ViewInject(R.id.tv_title)
        TextView titleText;
        @ViewInject(R.id.tv_name)
        TextView nameText;
        private ArtisanInfoEntity artisan;

        @Override
        public void loadData(Object entity, int position) {
            bind((ArtisanInfoEntity) entity, position);
        }


        public void bind(ArtisanInfoEntity artisan, int position) {
            this.artisan = artisan;
            // A null artisan leaves the views showing whatever was bound before.
            if (artisan != null) {
                // Clearing the old drawable keeps a recycled card from showing the previous
                // artisan's avatar while the new one loads.
                avatarImage.setImageDrawable(null);
                // Uses the default image options, not the avatar options that the feed uses for
                // work authors.
                ImageLoader.displayImage(artisan.getArtist_avatar(), avatarImage, ImageLoader.getDefaultOptions());
                nameText.setText(artisan.getArtist_name());
                titleText.setText(artisan.getArtist_title());
            }

        }
    }
}
