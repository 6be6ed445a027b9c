/*
 * Shows the discover screen's category icons as square circular images. Each CategoryViewHolder
 * sizes its icon to DiscoverFragment.itemWidth in both dimensions, so that static value must be
 * set before rows are bound. It then loads the category image, using img_default as the
 * placeholder.
 */
package net.dortalix.peace.ui.adapter;

import android.content.Context;
import android.widget.LinearLayout;

import com.peace.help.adapter.BaseAdapterInject;
import com.peace.help.adapter.ViewHolderInject;

import net.dortalix.peace.R;
import net.dortalix.peace.entity.result.DiscoverCategoryResultEntity.DiscoverCategoryEntity;
import net.dortalix.peace.ui.fragment.DiscoverFragment;
import net.dortalix.peace.ui.view.CircleImageView;
import net.dortalix.peace.utils.ImageLoader;

import org.xutils.view.annotation.ViewInject;

/**
 * 
 * 发现顶部分类适配器
 * 
 */
public class DiscoverCategoryAdapter extends BaseAdapterInject<DiscoverCategoryEntity> {

	private String logTag = DiscoverCategoryAdapter.class.getSimpleName();

	public DiscoverCategoryAdapter(Context context) {
		super(context);
	}

	@Override
	public int getConvertViewId(int position) {
		return R.layout.discover_category_item;
	}

	@Override
	public ViewHolderInject<DiscoverCategoryEntity> getNewHolder(int position) {

		return new CategoryViewHolder();
	}

	public class CategoryViewHolder extends ViewHolderInject {

		@ViewInject(R.id.civ_category_icon)
		CircleImageView iconView;

		private DiscoverCategoryEntity category;

		@Override
		public void loadData(Object data, int position) {
			bind((DiscoverCategoryEntity) data, position);
		}

		public void bind(DiscoverCategoryEntity category, int position) {
			this.category = category;
			if (category != null) {
				// New LayoutParams are set on every bind, so a changed itemWidth also reaches
				// recycled rows. A null category leaves the previous image in place.
				iconView.setLayoutParams(new  LinearLayout.LayoutParams(DiscoverFragment.itemWidth,DiscoverFragment.itemWidth));
				ImageLoader.displayImage(category.getImage(), iconView,
						ImageLoader.getOptionsWithPlaceholder(net.dortalix.peace.R.drawable.img_default));
			}
		}
	}
}
