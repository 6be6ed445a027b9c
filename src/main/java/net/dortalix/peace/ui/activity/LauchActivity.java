/*
 * Acts as the launch screen: it starts background work, sends the user to the guide or the splash
 * screen, and closes itself. initData registers push, starts ManagerService twice with the extra
 * values 100 and 101, and starts LocationService once. It then compares the stored guide version
 * with the current version code and starts GuideActivity or SplashActivity. Last it sets up
 * configuration and finishes.
 */
package net.dortalix.peace.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.peace.help.DataHelper;
import com.peace.help.LogHelp;

import net.dortalix.peace.R;
import net.dortalix.peace.base.BaseFragmentActivity;
import net.dortalix.peace.business.PushBusiness;
import net.dortalix.peace.common.AppKeys;
import net.dortalix.peace.common.PreferenceKeys;
import net.dortalix.peace.manager.ConfigManager;
import net.dortalix.peace.service.LocationService;
import net.dortalix.peace.service.ManagerService;
import net.dortalix.peace.utils.PhoneUtils;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class LauchActivity extends BaseFragmentActivity{
	@ViewInject(R.id.tv1) TextView testText;
	private String tag = LauchActivity.class.getSimpleName();

	@Override
	protected Object getContentLayout() {
		return R.layout.test_activity;
	}

	@Override
	protected void initData() {
		// 注册推送
		PushBusiness pushBusiness = new PushBusiness();
		pushBusiness.registerPush(this);

		this.startService(new Intent(this, ManagerService.class).putExtra(AppKeys.IntentExtras.managerService,
				100));
		this.startService(new Intent(this, ManagerService.class).putExtra(AppKeys.IntentExtras.managerService,
				101));

		//	这里启动一次 服务
		Intent locationServiceIntent = new Intent(this, LocationService.class);
		locationServiceIntent.putExtra("Intent_LocationServiceWork", 1);
		this.startService(locationServiceIntent);


		// 首先检测指导更新
		int lastGuideVersion = DataHelper.getInstance().getSharedPreference(this).getInt(PreferenceKeys.guideVersionCode);
		int currentVersionCode = PhoneUtils.getVersionCode();
		// An older stored version opens the guide, e.g. stored 5 with current 6; stored 6 with
		// current 6 goes to the splash screen.
		if(lastGuideVersion < currentVersionCode){
			Intent intent = new Intent(this, GuideActivity.class);
			startActivity(intent);
		} else {
			Intent intent = new Intent(this, SplashActivity.class);
			startActivity(intent);
		}

		// 初始化配置
		ConfigManager.getInstance().initConfig();

		// Finishing after the next screen starts keeps this activity out of the back stack.
		this.finish();
	}

	/**
	 * Clicks on tv1 or tv2 only log the clicked view's id.
	 */
	@Event({R.id.tv1, R.id.tv2})
	private void onClick(View view){
		LogHelp.i(tag, "id = " + view.getId());
	}

}
