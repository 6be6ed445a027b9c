/*
 * Shows the user's favourites in three tabs (works, pictures and news) held by a pager that does
 * not swipe, so the pager only moves when the tab switch view reports a new position. Tab
 * positions and pager indexes are the same numbers.
 */
package net.dortalix.peace.ui.activity;

import android.support.v4.app.Fragment;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import net.dortalix.peace.R;
import net.dortalix.peace.base.BaseFragmentActivity;
import net.dortalix.peace.ui.adapter.FragmentPagerListAdapter;
import net.dortalix.peace.ui.fragment.FavorNewsFragment;
import net.dortalix.peace.ui.fragment.FavorPicFragment;
import net.dortalix.peace.ui.fragment.FavorWorksFragment;
import net.dortalix.peace.ui.view.FavorShowSwitchView;
import net.dortalix.peace.ui.view.ViewPagerNoSlide;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class FavorActivity extends BaseFragmentActivity {
    /**
     * Tab indexes; they match the order the fragments are added in initData, so TAB_PICTURE, 1,
     * shows FavorPicFragment.
     */
    public static final int TAB_WORKS = 0;
    public static final int TAB_PICTURE = 1;
    public static final int TAB_NEWS = 2;
    @ViewInject(R.id.switchView)
    private FavorShowSwitchView switchView;
    @ViewInject(R.id.viewPager)
    private ViewPagerNoSlide viewPager;
    private FragmentPagerListAdapter pagerAdapter;
    private List<Fragment> fragments;

    @Override
    protected Object getContentLayout() {
        return R.layout.favor_activity;
    }

    @Override
    protected void initData() {
        super.initData();
        switchView.setTabs("作品秀", "发现美图", "喜资讯", new FavorShowSwitchView.OnTabChangeListener() {
            @Override
            public void onTabChanged(int position) {
                switchTab(position);
            }
        });
        switchView.selectTab(TAB_WORKS);
        fragments = new ArrayList<>();
        fragments.add(new FavorWorksFragment());
        fragments.add(new FavorPicFragment());
        fragments.add(new FavorNewsFragment());
        pagerAdapter = new FragmentPagerListAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);

    }

    /**
     * The position from the switch view is used directly as the pager index.
     */
    private void switchTab(int position) {
        viewPager.setCurrentItem(position);
    }

    @Event(value = {R.id.iv_back})
    private void onClick(View view) {
        finish();
    }

}
