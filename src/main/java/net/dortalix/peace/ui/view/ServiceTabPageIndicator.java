/*
 * Shows one text tab per ViewPager page inside a horizontal scroller and keeps the highlight in
 * step with the pager. setViewPager must come first: it registers a page listener that recolors
 * the tabs on selection and passes every callback on to the optional listener, then builds the
 * tabs. refreshTabs reads the pager's adapter and current item, so it also needs the pager set.
 * All tabs live in one LinearLayout that is emptied and refilled on each refresh.
 */
package net.dortalix.peace.ui.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.dortalix.peace.R;

/**
 * 横向滚动的标签条：每页一个标签，标题取自 ViewPager 适配器的 getPageTitle；点标签翻到那一页，
 * 当前页的标签高亮。
 */
public class ServiceTabPageIndicator extends HorizontalScrollView {

    private LinearLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Optional extra listener. It receives each pager callback after this view's own handling, and
     * it may be set before or after setViewPager.
     */
    private ViewPager.OnPageChangeListener listener;

    public ServiceTabPageIndicator(Context context) {
        this(context, null);
    }

    public ServiceTabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        tabLayout = new LinearLayout(context);
        addView(tabLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(ViewPager pager) {
        viewPager = pager;
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (listener != null) {
                    listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                // The highlight moves before the outer listener runs, so that listener already
                // sees the new tab colored.
                selectTab(position);
                if (listener != null) {
                    listener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (listener != null) {
                    listener.onPageScrollStateChanged(state);
                }
            }
        });
        refreshTabs();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    /**
     * 按适配器现在的页重建标签
     */
    public void refreshTabs() {
        tabLayout.removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        // A pager with no adapter yields no tabs, and the highlight pass below then has nothing to
        // color.
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            // Copied into a final local so each click listener keeps its own page index.
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            int padding = (int) (12 * getResources().getDisplayMetrics().density);
            tab.setPadding(padding, 0, padding, 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
            tabLayout.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));
        }
        // Reapplies the highlight for the pager's current page, since the new tabs start in the
        // default text color.
        selectTab(viewPager.getCurrentItem());
    }

    private void selectTab(int position) {
        for (int i = 0; i < tabLayout.getChildCount(); i++) {
            TextView tab = (TextView) tabLayout.getChildAt(i);
            // Each tab gets one of two colors, so only the tab at position is highlighted; a
            // position outside the tabs leaves all of them in the plain color.
            tab.setTextColor(getResources().getColor(i == position ? R.color.nav_checked : R.color.gray_text));
        }
    }
}
