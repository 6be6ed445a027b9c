/*
 * Shows favourite works in favor_works_item rows: the artist's avatar and name, a thumbnail, a
 * title, a photo-count badge and the addV marker. loadData casts each item and binds it. bind
 * returns early on a null item. selectedPosition is stored only for callers.
 */
package net.dortalix.peace.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.peace.help.adapter.BaseAdapterInject;
import com.peace.help.adapter.ViewHolderInject;

import net.dortalix.peace.R;
import net.dortalix.peace.business.UserProfileHelper;
import net.dortalix.peace.entity.WorksEntity;
import net.dortalix.peace.ui.view.CircleImageView;
import net.dortalix.peace.utils.ErrorHandler;
import net.dortalix.peace.utils.ImageLoader;

import org.xutils.view.annotation.ViewInject;

public class WorksAdapter extends BaseAdapterInject<WorksEntity> {
    private String tag = WorksAdapter.class.getSimpleName();

    /**
     * -1 means none. Only the getter and setter touch this value.
     */
    private int selectedPosition = -1;

    public WorksAdapter(Context context) {
        super(context);
    }

    @Override
    public int getConvertViewId(int position) {
        return R.layout.favor_works_item;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    public ViewHolderInject<WorksEntity> getNewHolder(int position) {
        return new WorksViewHolder();
    }

    public class WorksViewHolder extends ViewHolderInject {
        @ViewInject(R.id.civ_artist_avatar1)
        public CircleImageView avatarView;
        @ViewInject(R.id.iv_is_add_v1)
        public ImageView addVView;
        @ViewInject(R.id.artist_name1)
        public TextView artistNameView;
        @ViewInject(R.id.works_pic1)
        public ImageView worksPicView;
        @ViewInject(R.id.tv_pic_num)
        public TextView picNumView;
        @ViewInject(R.id.works_title1)
        public TextView titleView;

        private int position;
        private WorksEntity works;

        @Override
        public void loadData(Object object, int position) {
            bind((WorksEntity) object, position);
        }

        public void bind(WorksEntity works, int position) {
            this.works = works;

            // A null item returns before any view is touched, so a recycled row keeps the previous
            // item's content.
            if (works == null) {
                return;
            }

            // The gender passed for the avatar comes from UserProfileHelper.getGender2(), not from
            // the works entity.
            ErrorHandler.loadAvatar(avatarView, works.getArtist_avatar(), new UserProfileHelper().getGender2());
            artistNameView.setText(works.getArtist_name());
            // A non-null works item must carry a photo, because its thumbnail is read without a
            // check.
            ImageLoader.displayImage(works.getPhoto().getThumb(), worksPicView, ImageLoader.getDefaultOptions());
            titleView.setText(works.getWorks_title());

            // The badge shows only for a positive count, for example 5 followed by the unit
            // character. Zero or a negative count hides it with GONE, so it takes up no space.
            if (works.getPhoto_count() > 0) {
                picNumView.setVisibility(View.VISIBLE);
                picNumView.setText(works.getPhoto_count() + "张");
            } else {
                picNumView.setVisibility(View.GONE);
            }

            // addV is compared to "Y" case-sensitively. Any other value, including null, hides the
            // marker with INVISIBLE, which keeps its space in the layout.
            if ("Y".equals(works.getAddV())) {
                addVView.setVisibility(View.VISIBLE);
            } else {
                addVView.setVisibility(View.INVISIBLE);
            }
        }

    }
}
