/*
 * Shows three artist lists in a pager driven by a three-way switch at the top. initData sizes the
 * switch to 70% of the screen width and wires its callback to move the pager. It then builds one
 * ArtistListFragment per tab with indices 0, 1 and 2, matching the TAB_ constants and the order of
 * the switch labels. The back button finishes the activity.
 */
package net.dortalix.peace.ui.activity;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import com.peace.help.utils.ScreenDisplayUtils;

import java.util.ArrayList;
import java.util.List;

import net.dortalix.peace.R;
import net.dortalix.peace.base.BaseFragmentActivity;
import net.dortalix.peace.ui.adapter.FragmentPagerListAdapter;
import net.dortalix.peace.ui.fragment.ArtistListFragment;
import net.dortalix.peace.ui.view.SwitchView;
import net.dortalix.peace.ui.view.ViewPagerNoSlide;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class ArtistShowActivity extends BaseFragmentActivity {
  
  public static final int TAB_HAIRSTYLIST = 0;
  public static final int TAB_NAIL = 1;
  public static final int TAB_BEAUTICIAN = 2;

  @ViewInject(R.id.switchView)
  private SwitchView switchView;
  @ViewInject(R.id.viewPager)
  private ViewPagerNoSlide viewPager;

  private List<Fragment> fragments;
  private FragmentPagerListAdapter pagerAdapter;

  private int selectedTab;

  @Override
  protected Object getContentLayout() {
    return R.layout.artist_show_activity;
  }

  @SuppressWarnings("unchecked")
  @Override
  protected void initData() {
    super.initData();
    int screenWidth = ScreenDisplayUtils.getInstance()
        .getScreen_width(this);
    // For example, a 1080-pixel-wide screen gives a 756-pixel switch; the int cast drops any
    // fraction.
    int width = (int)(screenWidth * 0.7);
    ViewGroup.LayoutParams params = switchView.getLayoutParams();
    params.width = width;
    switchView.setLayoutParams(params);
    switchView.setItems("人气发型师", "人气美甲师", "人气美容师",
        new SwitchView.ThreeWaySwitchListener() {

          @Override
          public void onSwitched(int index) {
            switchToTab(index);
          }
        });
    // The switch starts on the first tab, which matches the pager's initial item 0.
    switchView.selectTab(0);

    fragments = new ArrayList<Fragment>();
    // The constructor argument is the tab index, so list order must stay aligned with setItems and
    // the TAB_ constants.
    fragments.add(new ArtistListFragment(0));
    fragments.add(new ArtistListFragment(1));
    fragments.add(new ArtistListFragment(2));
    pagerAdapter = new FragmentPagerListAdapter<Fragment>(
        getSupportFragmentManager(), fragments);
    viewPager.setAdapter(pagerAdapter);
  }

  private void switchToTab(int index) {
    // The index comes straight from the switch callback, from 0 to 2, and selects the page at the
    // same position.
    viewPager.setCurrentItem(index);
  }

  @Event(R.id.iv_back)
  private void onClick(View v) {
    finish();
  }
}
