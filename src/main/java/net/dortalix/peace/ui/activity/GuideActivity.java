/*
 * Shows a swipeable series of full-screen guide images. On the last page it records that the guide
 * was seen and opens the main screen. initData gives the ViewPager a GuidePagerAdapter, and the
 * adapter reads its page count and drawables from getGuideImages. getGuideImages builds a default
 * list of four images unless setGuideImages has stored another list. Only the last page shows a
 * clickable text. Its click saves the current version code under the guide-version preference key,
 * starts MainFragmentActivity and finishes this activity.
 */
package net.dortalix.peace.ui.activity;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.peace.help.DataHelper;

import java.util.ArrayList;
import java.util.List;

import net.dortalix.peace.HappyApp;
import net.dortalix.peace.R;
import net.dortalix.peace.base.BaseFragmentActivity;
import net.dortalix.peace.common.PreferenceKeys;
import net.dortalix.peace.utils.PhoneUtils;

import org.xutils.view.annotation.ViewInject;

public class GuideActivity extends BaseFragmentActivity{
	@ViewInject(R.id.vp_guide) private ViewPager viewPager;
	/**
	 * Drawable resource ids, one per page, in page order; null until getGuideImages or
	 * setGuideImages fills it.
	 */
	private List<Integer> guideImages;

	@Override
	protected Object getContentLayout() {
		return R.layout.guide_activity;
	}

	@Override
	protected void initData() {
		super.initData();
		viewPager.setAdapter(new GuidePagerAdapter());
		viewPager.setCurrentItem(0);
	}

	public List<Integer> getGuideImages() {
		// Built on first access so the adapter always has a list; a non-null list given to
		// setGuideImages is returned as it is.
		if(guideImages == null){
			guideImages = new ArrayList<Integer>();
			guideImages.add(R.drawable.guide_back0);
			guideImages.add(R.drawable.guide_back1);
			guideImages.add(R.drawable.guide_back2);
			guideImages.add(R.drawable.guide_back3);
		}
		return guideImages;
	}

	public void setGuideImages(List<Integer> guideImages) {
		this.guideImages = guideImages;
	}


	private class GuidePagerAdapter extends PagerAdapter{
		/**
		 * Added to the page position to form a view id per page, e.g. page 2 gets id 102.
		 */
		private final int idBase = 100;

		@Override
		public int getCount() {
			return getGuideImages().size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page View itself as the key, so identity comparison is
			// enough.
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View)object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			// 每页的视图以位置计算的 id 复用
			View view = container.findViewById(position + idBase);
			// When no child with that id exists, a new page is inflated, given the id and added to
			// fill the container; otherwise only the binding below runs.
			if(view == null){
				view = LayoutInflater.from(GuideActivity.this).inflate(R.layout.guide_view, null);
				view.setId(position + idBase);
				container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			}


			ImageView imageView = (ImageView) view.findViewById(R.id.iv_guide_back);
			imageView.setBackgroundResource(getGuideImages().get(position));
			TextView textView = (TextView) view.findViewById(R.id.tv_guide_text);
			// Only the final page shows the button: with four images, position 3 passes because 4
			// == 3 + 1; other pages set it GONE so a reused view keeps no stale button.
			if(getGuideImages().size() > 0 && getGuideImages().size() == position + 1){
				textView.setVisibility(View.VISIBLE);
				textView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The stored version code lets the launch check skip the guide until the
						// app's version code becomes larger.
						DataHelper.getInstance().getSharedPreference(HappyApp.getInstance()).put(PreferenceKeys.guideVersionCode, PhoneUtils.getVersionCode());
						Intent intent = new Intent(GuideActivity.this, MainFragmentActivity.class);
						startActivity(intent);
						// Finishing keeps the guide out of the back stack, so back from the main
						// screen does not come here.
						finish();
					}
				});
			} else {
				textView.setVisibility(View.GONE);
			}

			return view;
		}
	}
}
