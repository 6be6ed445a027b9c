package net.dortalix.peace.ui.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nineoldandroids.animation.ObjectAnimator;
import com.peace.help.LogHelp;
import com.peace.help.utils.ScreenDisplayUtils;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;
import com.umeng.socialize.UMShareAPI;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import net.dortalix.peace.R;
import net.dortalix.peace.base.BaseFragmentActivity;
import net.dortalix.peace.business.PushBusiness;
import net.dortalix.peace.common.AppKeys;
import net.dortalix.peace.entity.MessageTypeDataEntity;
import net.dortalix.peace.entity.UserInfoEntity;
import net.dortalix.peace.manager.LoginManager;
import net.dortalix.peace.manager.MessageCounter;
import net.dortalix.peace.service.ManagerService;
import net.dortalix.peace.ui.adapter.FragmentPagerListAdapter;
import net.dortalix.peace.ui.fragment.DiaryHelpFragment;
import net.dortalix.peace.ui.fragment.DiscoverFragment;
import net.dortalix.peace.ui.fragment.MainFragment;
import net.dortalix.peace.ui.fragment.MineFragment;
import net.dortalix.peace.ui.view.ConfirmDialog2;
import net.dortalix.peace.ui.view.ProgressDialogHelper;
import net.dortalix.peace.ui.view.ViewPagerNoSlide;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class MainFragmentActivity extends BaseFragmentActivity {

	public static final int TAB_MAIN = 0;
	public static final int TAB_DISCOVER = 1;
	public static final int TAB_MESSAGE = 2;
	public static final int TAB_MINE = 3;

	@ViewInject(R.id.vp_ns_main)
	ViewPagerNoSlide viewPager;

	@ViewInject(R.id.tv_main)
	TextView mainTabView;
	@ViewInject(R.id.tv_red)
	TextView discoverTabView;
	@ViewInject(R.id.tv_message)
	TextView messageTabView;
	@ViewInject(R.id.tv_mine)
	TextView mineTabView;

	@ViewInject(R.id.iv_point_red)
	ImageView messageRedPoint;

	@ViewInject(R.id.iv_add)
	ImageView addButton;

	@ViewInject(R.id.add_0)
	ImageView diaryAddIcon;
	@ViewInject(R.id.add_1)
	ImageView worksAddIcon;
	@ViewInject(R.id.add_2)
	ImageView helpAddIcon;
	@ViewInject(R.id.iv_mine_point_red)
	ImageView mineRedPoint;

	/* 弹出添加功能选择控件 */
	@ViewInject(R.id.rl_demand_view)
	RelativeLayout addMenuLayout;
	@ViewInject(R.id.rl_new_release)
	RelativeLayout newReleaseLayout;

	FragmentPagerListAdapter<Fragment> pagerAdapter;
	List<Fragment> fragments;

	DiaryHelpFragment diaryFragment;
	MineFragment mineFragment;
	public static final int MAX_BADGE_COUNT = 10;

	private String tag = MainFragmentActivity.class.getSimpleName();

	private ProgressDialogHelper addMenuView;

	@Override
	protected Object getContentLayout() {
		return R.layout.main_fragment_activity;
	}

	@Override
	protected void initData() {
		super.initData();
		hideAddMenu();

		// The list order must match the TAB_ constants: index 2 (TAB_MESSAGE) is the diary/help
		// fragment, which receives the child page index.
		fragments = new ArrayList<Fragment>();
		fragments.add(new MainFragment());
		fragments.add(new DiscoverFragment());
		diaryFragment = new DiaryHelpFragment();
		fragments.add(diaryFragment);
		mineFragment = new MineFragment();
		fragments.add(mineFragment);

		pagerAdapter = new FragmentPagerListAdapter<Fragment>(getSupportFragmentManager(), fragments);
		viewPager.setAdapter(pagerAdapter);
		// There are only four pages, so a limit of 4 keeps every fragment alive and tab switches
		// never recreate them.
		viewPager.setOffscreenPageLimit(4);
		selectTab(TAB_MAIN);
		handleIntent(getIntent());
		refreshMessageDot();
		EventBus.getDefault().register(this);
		
		Intent intent = new Intent(this, ManagerService.class);
		intent.putExtra(AppKeys.IntentExtras.managerService, 102);
		startService(intent);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			// Unregister errors are swallowed so teardown still completes.
			EventBus.getDefault().unregister(this);
		} catch (Exception e) {
		}
	}

	/**
	 * 消息通知
	 * 
	 * @param entity
	 */
	public void onEventMainThread(MessageTypeDataEntity.MessageDataEntity entity) {
        //重新获取消息数量
		refreshMessageDot();
		if (mineFragment != null)
			mineFragment.updateMessageBadge();

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		handleIntent(intent);
	}

	private void handleIntent(Intent intent) {
		if (intent != null) {
			// Both extras arrive as strings. A non-numeric tab index is ignored, while a missing
			// or bad child index falls back to 0.
			String mainIndex = intent.getStringExtra(AppKeys.IntentExtras.mainhomeIndex);
			String mainIndexChild = intent.getStringExtra(AppKeys.IntentExtras.mainhomeIndexChild);
			if (!TextUtils.isEmpty(mainIndex)) {
				try {
					int parentIndex = Integer.parseInt(mainIndex);
					int childIndex = 0;
					try {
						if (!TextUtils.isEmpty(mainIndexChild)) {
							childIndex = Integer.parseInt(mainIndexChild);
						}
					} catch (Exception e) {
					}
					selectTabWithArg(parentIndex, childIndex);
				} catch (Exception e) {
				}
			}
		}
	}

	@Event({ R.id.tv_main, R.id.tv_red, R.id.tv_message, R.id.tv_mine
			, R.id.iv_add, R.id.rl_demand_view, R.id.add_0, R.id.add_1, R.id.add_2 })
	private void onClick(View v) {
		switch (v.getId()) {

		case R.id.tv_main:
			selectTab(TAB_MAIN);
			break;
		case R.id.tv_red:
			selectTab(TAB_DISCOVER);
			break;
		case R.id.tv_message:
			selectTab(TAB_MESSAGE);
			break;
		case R.id.tv_mine:
			selectTab(TAB_MINE);
			break;
		case R.id.iv_add: // 添加诉求
			if (addMenuLayout.getVisibility() == View.VISIBLE) {
				hideAddMenu();
			} else {
				showAddMenu();
			}
			break;	
		case R.id.rl_demand_view: // 菜单界面
			hideAddMenu();
			break;
		case R.id.add_0: 
		case R.id.add_1: 
		case R.id.add_2: {
			 // The action is chosen by the tag set in showAddMenu, not by the view id, because the
			 // three slots hold different actions depending on the user type.
			 Object tag = v.getTag();
			if(tag!=null)
			if (tag.equals(TAG_WORKS) ) {//作品
				startActivity(new Intent(MainFragmentActivity.this, EditWorksActivity.class));
			} else if ( tag.equals(TAG_DIARY)) {//日记
				startActivity(new Intent(MainFragmentActivity.this, EditDiaryActivity.class));
			} else if ( tag.equals(TAG_HELP)) {//求助
				startActivity(new Intent(MainFragmentActivity.this, EditHelpActivity.class));
			}
			hideAddMenu();
			break;
		}
			

		default:
			break;
		}
	}

	private void selectTab(int tab) {
		selectTabWithArg(tab, 0);
	}

	private void selectTabWithArg(int tab, int childIndex) {

		switch (tab) {
		case TAB_MAIN:
			mainTabView.setSelected(true);
			discoverTabView.setSelected(false);
			messageTabView.setSelected(false);
			mineTabView.setSelected(false);
			
			mainTabView.setTextColor(0xff8b9ce9);
			discoverTabView.setTextColor(0xffc5c5c5);
			messageTabView.setTextColor(0xffc5c5c5);
			mineTabView.setTextColor(0xffc5c5c5);
			viewPager.setCurrentItem(tab);
			break;
		case TAB_DISCOVER:
			mainTabView.setSelected(false);
			discoverTabView.setSelected(true);
			messageTabView.setSelected(false);
			mineTabView.setSelected(false);
			
			mainTabView.setTextColor(0xffc5c5c5);
			discoverTabView.setTextColor(0xff8b9ce9);
			messageTabView.setTextColor(0xffc5c5c5);
			mineTabView.setTextColor(0xffc5c5c5);
			
			viewPager.setCurrentItem(tab);
			PushBusiness.recordSimpleEvent("喜发现");
			break;
		case TAB_MESSAGE:
			mainTabView.setSelected(false);
			discoverTabView.setSelected(false);
			messageTabView.setSelected(true);
			mineTabView.setSelected(false);
			
			mainTabView.setTextColor(0xffc5c5c5);
			discoverTabView.setTextColor(0xffc5c5c5);
			messageTabView.setTextColor(0xff8b9ce9);
			mineTabView.setTextColor(0xffc5c5c5);
			
			viewPager.setCurrentItem(tab);
			// Only the message tab uses the child index; the other tabs ignore it.
			// The community page's own pager exists only after the first layout, so it is set then.
			final int child = childIndex;
			viewPager.post(new Runnable() {
				@Override
				public void run() {
					diaryFragment.setCurrentPage(child);
				}
			});
			PushBusiness.recordSimpleEvent("喜社区");
			break;
		case TAB_MINE:
			mainTabView.setSelected(false);
			discoverTabView.setSelected(false);
			messageTabView.setSelected(false);
			mineTabView.setSelected(true);
			
			mainTabView.setTextColor(0xffc5c5c5);
			discoverTabView.setTextColor(0xffc5c5c5);
			messageTabView.setTextColor(0xffc5c5c5);
			mineTabView.setTextColor(0xff8b9ce9);
			
			viewPager.setCurrentItem(tab);
			// 消除消息
			MessageCounter.getInstance().setTotalCount(0);
			refreshMessageDot();
			LogHelp.i(tag,"注册到友盟  "+PushAgent.getInstance(this).isEnabled()+" device_token = "+UmengRegistrar.getRegistrationId(this));
			PushBusiness.recordSimpleEvent("我的");
			break;
		default:
			break;
		}
	}

	/**
	 * 隐藏弹出菜单
	 */
	private void hideAddMenu() {
		addMenuLayout.setVisibility(View.GONE);

	 
	}

	/**
	 * These are boxed Integers, so the tag checks in onClick compare by value through equals.
	 */
	private static final Object TAG_WORKS = 100;
	private static final Object TAG_HELP = 101;
	private static final Object TAG_DIARY = 102;
	
	/**
	 * 显示弹出菜单
	 */
	private void showAddMenu() {
		addMenuLayout.setVisibility(View.VISIBLE);
		
		UserInfoEntity userInfo = LoginManager.getInstance().getUserInfo(); 
		
		// Artisans see diary, works, help in that order; everyone else sees help, diary, works.
		if(userInfo!=null&&"Y".equalsIgnoreCase(userInfo.getIs_artisan())){
			
			diaryAddIcon.setImageResource(R.drawable.add_diary_artisan);
			diaryAddIcon.setTag(TAG_DIARY);
			
			worksAddIcon.setImageResource(R.drawable.add_work_artisan);
			worksAddIcon.setTag(TAG_WORKS);
			
			helpAddIcon.setImageResource(R.drawable.add_help_artisan);
			helpAddIcon.setTag(TAG_HELP);
			
		}else{
			
			diaryAddIcon.setImageResource(R.drawable.add_help);//求助
			diaryAddIcon.setTag( TAG_HELP);
			
			worksAddIcon.setImageResource(R.drawable.add_diary);//日记
			worksAddIcon.setTag(TAG_DIARY);
			
			helpAddIcon.setImageResource(R.drawable.add_work);//作品
			helpAddIcon.setTag(TAG_WORKS);
		}
		
		
		
		// The menu panel slides up from 200dp below its place to 0 over 250 ms.
		ObjectAnimator.ofFloat(newReleaseLayout, "translationY", ScreenDisplayUtils.getInstance().dp2Px(this, 200.0F), 0.0F).setDuration(250L).start();
		
	}

	/**
	 * 刷新红点
	 */
	private void refreshMessageDot() {
		 // While the Mine tab is showing, the total is cleared first, so its red dot never shows
		 // there.
		 if(viewPager.getCurrentItem()==TAB_MINE){
			MessageCounter.getInstance().setTotalCount(0); 
		}
		 
		if (MessageCounter.getInstance().getMessageNum().getNum_all() > 0) {
			mineRedPoint.setVisibility(View.VISIBLE);
		} else {
			mineRedPoint.setVisibility(View.GONE);
		}
	}
  
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back closes an open add menu and consumes the key, so the exit dialog from
			// onBackPressed only appears when the menu is hidden.
			if (addMenuLayout != null && addMenuLayout.getVisibility() == View.VISIBLE ) {
				hideAddMenu();
				return true;
			} 
    	} 
	 
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onBackPressed() {
		new ConfirmDialog2().show(this, "确认退出最喜吗？", "确认", "取消", new ConfirmDialog2.ConfirmListener() {
			
			@Override
			public void onConfirm() {
				finish();
			}
			
			@Override
			public void onCancel() {
				
			}
		});
	}

	/**
	 * 第三方登陆
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}
 
}
