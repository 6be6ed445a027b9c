/*
 * Lists artisans in search results as two lines of text, name then title. The row layout is the
 * same one used for store results. Each row's data reaches bind through the holder's loadData,
 * which casts it to ArtisanInfoEntity.
 */
package net.dortalix.peace.ui.adapter;

import android.content.Context;
import android.widget.TextView;

import com.peace.help.adapter.BaseAdapterInject;
import com.peace.help.adapter.ViewHolderInject;

import net.dortalix.peace.R;
import net.dortalix.peace.entity.ArtisanInfoEntity;

import org.xutils.view.annotation.ViewInject;

public class SearchArtistAdapter extends BaseAdapterInject<ArtisanInfoEntity> {
    private String tag = SearchArtistAdapter.class.getSimpleName();

    public SearchArtistAdapter(Context context) {
        super(context);
    }

    @Override
    public int getConvertViewId(int position) {
        // The layout is shared with SearchStoreAdapter; here tv1 and tv2 carry the artisan's name
        // and title.
        return R.layout.search_store_artist_item;
    }

    @Override
    public ViewHolderInject<ArtisanInfoEntity> getNewHolder(int position) {
        return new SearchArtistViewHolder();
    }


    public class SearchArtistViewHolder extends ViewHolderInject {
        @ViewInject(R.id.tv1)
        TextView firstText;
        @ViewInject(R.id.tv2)
        TextView secondText;

        private ArtisanInfoEntity artisan;

        @Override
        public void loadData(Object data, int position) {
            bind((ArtisanInfoEntity) data, position);
        }

        public void bind(ArtisanInfoEntity artisan, int position) {
            this.artisan = artisan;
            // A null artisan skips the update, so a recycled row keeps the text from its last
            // bound artisan.
            if (artisan != null) {
                firstText.setText(artisan.getArtist_name());
                secondText.setText(artisan.getArtist_title());
            }
        }
    }
}
