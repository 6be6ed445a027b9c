/*
 * Shows nearby stores as list rows, each with photo, name, a certified badge, distance, address
 * and star rating. The adapter supplies the row layout and a new NearbyStoreHolder, whose loadData
 * casts the row object and hands it to bind. bind reads the current city from CityManager to
 * decide whether the store's city name goes before its distance. The adapter also stores a
 * selected row index, which callers set and read.
 */
package net.dortalix.peace.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.peace.help.adapter.BaseAdapterInject;
import com.peace.help.adapter.ViewHolderInject;

import net.dortalix.peace.R;
import net.dortalix.peace.entity.CityEntity;
import net.dortalix.peace.entity.StoreEntity;
import net.dortalix.peace.manager.CityManager;
import net.dortalix.peace.utils.ImageLoader;

import org.xutils.view.annotation.ViewInject;

/**
 * 附近列表
 */
public class NearbyStoreAdapter extends BaseAdapterInject<StoreEntity> {

    private String tag = NearbyStoreAdapter.class.getSimpleName();

    /**
     * Starts at -1, meaning no row is selected; only the getter and setter below read or write it.
     */
    private int selectedPosition = -1;

    public NearbyStoreAdapter(Context ctx) {
        super(ctx);
    }

    @Override
    public int getConvertViewId(int position) {
        // All rows share one layout, whatever their position.
        return R.layout.nearby_item;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    public ViewHolderInject<StoreEntity> getNewHolder(int position) {
        return new NearbyStoreHolder();
    }

    public class NearbyStoreHolder extends ViewHolderInject {
        private int position;
        private StoreEntity store;

        public NearbyStoreHolder() {
        }

        @Override
        public void loadData(Object o, int position) {
            // The row object is cast straight to StoreEntity, so the adapter's data must hold only
            // stores.
            bind((StoreEntity) o, position);
        }

        public void bind(StoreEntity store, int position) {
            this.store = store;
            // A null store leaves every view as it was.
            if (this.store != null) {
                ImageLoader.displayImage(this.store.getPhoto(), picView, ImageLoader.getDefaultOptions());
                nameView.setText(this.store.getName());
                // Only an exact, case-sensitive "Y" shows the badge; INVISIBLE rather than GONE
                // keeps the badge's space so the name does not shift.
                if ("Y".equals(this.store.getIs_certificated())) {
                    verifiedIcon.setVisibility(View.VISIBLE);
                } else {
                    verifiedIcon.setVisibility(View.INVISIBLE);
                }

                // Stays empty when there is no current city.
                String cityName = "";
                CityEntity city = CityManager.getInstance().getCurrentCity();
                if (city != null) {
                    cityName = city.getValue();
                }

                // 商家所在城市与当前城市不同时, 在距离前显示城市名
                String distance = null;
                if (!TextUtils.isEmpty(this.store.getCity())) {
                    // The match works both ways by substring: current "杭州市" with store city "杭州"
                    // shows the distance alone, while store city "上海" gives "上海 . " plus the
                    // distance; an empty cityName is contained in any store city, so that case
                    // also shows the distance alone.
                    if (cityName.contains(this.store.getCity()) || this.store.getCity().contains(cityName)) {
                        distance = this.store.getDistance();
                    } else {
                        distance = this.store.getCity() + " . " + this.store.getDistance();
                    }
                } else {
                    // A store with no city always shows the bare distance.
                    distance = this.store.getDistance();
                }
                distanceView.setText(distance);
                addressView.setText(this.store.getAddress());
                ratingBar.setRating(this.store.getStar());
            }
        }

        @ViewInject(R.id.iv_nearby_pic)
        private ImageView picView;

        @ViewInject(R.id.iv_is_verified_store)
        private ImageView verifiedIcon;

        @ViewInject(R.id.tv_nearby_name)
        private TextView nameView;

        @ViewInject(R.id.tv_nearby_distance)
        private TextView distanceView;

        @ViewInject(R.id.tv_nearby_addr)
        private TextView addressView;

        @ViewInject(R.id.rb_nearby_rating)
        private RatingBar ratingBar;
    }
}
