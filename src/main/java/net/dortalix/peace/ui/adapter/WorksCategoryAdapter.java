/*
 * Shows works categories, each as an icon and a name. Every icon is sized to a square whose side
 * is computed once from the screen width. bind loads the category photo with options built around
 * a default drawable, and gives the first position's name a different colour from the rest.
 */
package net.dortalix.peace.ui.adapter;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peace.help.adapter.BaseAdapterInject;
import com.peace.help.adapter.ViewHolderInject;
import com.peace.help.utils.ScreenDisplayUtils;

import net.dortalix.peace.R;
import net.dortalix.peace.entity.result.WorksTagListResultEntity;
import net.dortalix.peace.ui.view.CircleImageView;
import net.dortalix.peace.utils.ImageLoader;

import org.xutils.view.annotation.ViewInject;

public class WorksCategoryAdapter extends BaseAdapterInject<WorksTagListResultEntity.WorksTagEntity> {
    private String tag = WorksCategoryAdapter.class.getSimpleName();
    /**
     * Icon side in pixels, set once in the constructor and applied to every bound icon.
     */
    int itemWidth = 0;

    public WorksCategoryAdapter(Context context) {
        super(context);
        // Screen width minus 90 dp, split into 5.5 parts and cut down to an int. For example, a
        // 1080 px screen at 3x density gives (1080 - 270) / 5.5 = 147.27, so 147 px.
        itemWidth = (int) ((ScreenDisplayUtils.getInstance().getScreen_width(context) - ScreenDisplayUtils.getInstance()
                .dp2Px(context, 90.0F)) / 5.5);

    }

    @Override
    public int getConvertViewId(int position) {
        return R.layout.works_category_item;
    }

    @Override
    public ViewHolderInject<WorksTagListResultEntity.WorksTagEntity> getNewHolder(int position) {
        return new WorksCategoryViewHolder();
    }

    public class WorksCategoryViewHolder extends ViewHolderInject {
        @ViewInject(R.id.layout_works_category)
        CircleImageView layoutView;
        @ViewInject(R.id.works_category_icon)
        CircleImageView iconImage;
        @ViewInject(R.id.works_category_name)
        public TextView nameText;
        private WorksTagListResultEntity.WorksTagEntity entity;

        @Override
        public void loadData(Object data, int position) {
            bind((WorksTagListResultEntity.WorksTagEntity) data, position);
        }

        public void bind(WorksTagListResultEntity.WorksTagEntity entity, int position) {
            this.entity = entity;
            // A null entity skips the whole update.
            if (entity != null) {
                // These are LinearLayout params, so the icon's parent in the item layout must be a
                // LinearLayout.
                iconImage.setLayoutParams(new LinearLayout.LayoutParams(itemWidth, itemWidth));
                // The options come from getOptionsWithDefault with the img_default drawable.
                ImageLoader.displayImage(entity.getPhoto(), iconImage, ImageLoader.getOptionsWithDefault(R.drawable.img_default));
                nameText.setText(entity.getName());
                // Position 0 gets 0xFF8B9CE9 and every other position gets 0xFF333333. Both
                // branches set a colour, so a recycled row never keeps the first row's colour.
                if (position == 0) {
                    nameText.setTextColor(0xFF8B9CE9);
                } else {
                    nameText.setTextColor(0xFF333333);
                }

            }
        }
    }
}
