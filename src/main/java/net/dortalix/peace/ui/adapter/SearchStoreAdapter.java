/*
 * Lists stores in search results as two lines of text, name then address, in the layout also used
 * for artisan results. loadData casts each row's data to StoreEntity and passes it to bind.
 */
package net.dortalix.peace.ui.adapter;

import android.content.Context;
import android.widget.TextView;

import com.peace.help.adapter.BaseAdapterInject;
import com.peace.help.adapter.ViewHolderInject;

import net.dortalix.peace.R;
import net.dortalix.peace.entity.StoreEntity;

import org.xutils.view.annotation.ViewInject;

public class SearchStoreAdapter extends BaseAdapterInject<StoreEntity> {
    private String tag = SearchStoreAdapter.class.getSimpleName();

    public SearchStoreAdapter(Context context) {
        super(context);
    }

    @Override
    public int getConvertViewId(int position) {
        // Shared with SearchArtistAdapter, so here tv1 and tv2 hold the store's name and address.
        return R.layout.search_store_artist_item;
    }

    @Override
    public ViewHolderInject<StoreEntity> getNewHolder(int position) {
        return new SearchStoreViewHolder();
    }


    public class SearchStoreViewHolder extends ViewHolderInject {
        @ViewInject(R.id.tv1)
        TextView firstText;
        @ViewInject(R.id.tv2)
        TextView secondText;

        private StoreEntity store;

        @Override
        public void loadData(Object data, int position) {
            bind((StoreEntity) data, position);
        }

        public void bind(StoreEntity store, int position) {
            this.store = store;
            // A null store skips the update, so a recycled row keeps its old text.
            if (store != null) {
                firstText.setText(store.getName());
                secondText.setText(store.getAddress());

            }
        }
    }
}
