package net.dortalix.peace.ui.fragment;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import com.peace.help.utils.ScreenDisplayUtils;

import java.util.ArrayList;
import java.util.List;

import net.dortalix.peace.R;
import net.dortalix.peace.base.BaseFragment;
import net.dortalix.peace.business.PushBusiness;
import net.dortalix.peace.ui.activity.EditDiaryActivity;
import net.dortalix.peace.ui.activity.EditHelpActivity;
import net.dortalix.peace.ui.adapter.FragmentPagerListAdapter;
import net.dortalix.peace.ui.view.SwitchTwoView;
import net.dortalix.peace.ui.view.ViewPagerNoSlide;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/*帮帮问答 喜友日记*/
public class DiaryHelpFragment extends BaseFragment{
	/**
	 * Page indexes inside the pager; help is page 0 and diary is page 1.
	 */
	public static final int TAB_HELP = 0;
	public static final int TAB_DIARY = 1;

	@ViewInject(R.id.stv_diary)
	private SwitchTwoView tabView;
	
	@ViewInject(R.id.viewPager)
 	private ViewPagerNoSlide viewPager;
	
	private FragmentPagerListAdapter pagerAdapter;
	private List<Fragment> fragments;

	private int currentTab;
	
	DiaryListFragment diaryListFragment;

	@Override
	public int getLayoutId(){
		return R.layout.diary_help_fragment;
	}
	
	@Override
	public void initViews(){
		super.initViews();
		
		// Tab bar takes 70% of the screen width, e.g. 1080 px gives 756 px.
		int width = (int) (ScreenDisplayUtils.getInstance().getScreen_width(activity)* 0.7);
		ViewGroup.LayoutParams layoutParams = tabView.getLayoutParams();
		layoutParams.width = width;
		tabView.setLayoutParams(layoutParams);
		tabView.setItems("\u5e2e\u5e2e\u95ee\u7b54", "\u559c\u53cb\u65e5\u8bb0",new SwitchTwoView.TwoWaySwitchListener() {
			@Override
			public void onSwitched(int typeValue) {
				showPage(typeValue);
			}
		});
		tabView.selectTab(0);

		fragments = new ArrayList<>();
		// Order matters: page 0 must be the help list and page 1 the diary list.
		fragments.add(new QuestionListFragment());

		this.diaryListFragment = new DiaryListFragment();
		fragments.add(diaryListFragment);
		
		pagerAdapter = new FragmentPagerListAdapter(getChildFragmentManager(),
				fragments);
		viewPager.setAdapter(pagerAdapter);
	}
	
	/**
	 * For callers outside the tab bar. It also moves the tab and reloads the diary list, since the
	 * tab bar does not fire here. Position is reduced modulo 2.
	 */
	public void setCurrentPage(int position) {
		int item = position % 2;
		if (viewPager != null) {
			viewPager.setCurrentItem(item);
			tabView.selectTab(item);
		}
		
		if (item == 1) {
			if (diaryListFragment != null) {
				diaryListFragment.refresh();	
			}
			
			PushBusiness.recordSimpleEvent("喜社区_喜友日记");
		}
	}
	
	/**
	 * Called from the tab bar, which has already selected its tab, so only the pager moves.
	 */
	private void showPage(int position) {
		int item = position % 2;
		if (viewPager != null) {
			viewPager.setCurrentItem(item);
		}
		
		if (item == 1) {
			
			PushBusiness.recordSimpleEvent("喜社区_喜友日记");
		}
	}
	
	

	@Event(value = {R.id.iv_add})
	private void onClick(View view) {
		switch (view.getId()) {
			case R.id.iv_add:
				if (viewPager != null) {
					// The add button opens the help editor on page 0 and the diary editor
					// otherwise.
					if (viewPager.getCurrentItem() == 0) {
						Intent intent = new Intent(activity,EditHelpActivity.class);
						startActivity(intent);
					} else {
						Intent intent = new Intent(activity,EditDiaryActivity.class);
						startActivity(intent);
					}
				}
			break;
			default:
				break;
		}
	}

	public int getCurrentTab() {
		return currentTab;
	}

}
