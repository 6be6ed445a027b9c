/*
 * Runs a Baidu LocationClient inside a service. onCreate builds the client, registers a
 * LocationCallback and applies the options from configureLocationOption. A start intent carrying
 * WORK_START under INTENT_KEY_WORK calls h() on the client. When a callback reports r() as true,
 * the u(), v(), w(), d() and e() values are copied into a LocationEntity's province, city, city
 * code, latitude and longitude, saved through CityManager, and i() is called on the client. The
 * service is sticky and starts itself again from onDestroy.
 */
package net.dortalix.peace.service;

import android.content.Intent;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.LocationClientOption.LocationMode;
import com.peace.help.LogHelp;

import net.dortalix.peace.base.BaseService;
import net.dortalix.peace.entity.LocationEntity;
import net.dortalix.peace.manager.CityManager;

public class LocationService extends BaseService {

	private String TAG = LocationService.class.getSimpleName();
	
	public static final String INTENT_KEY_WORK = "Intent_LocationServiceWork";
	
	public static final int WORK_START = 1;	//启动
	
	public LocationClient locationClient = null;
	public LocationCallback locationListener = null;

	@Override
	public void onCreate() {
		super.onCreate();
		locationClient = new LocationClient(getApplicationContext());
		locationListener = new LocationCallback();
		locationClient.b(locationListener); // 注册监听函数
		configureLocationOption();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			// A missing extra yields 0, which falls to the default branch and does nothing.
			int work = intent.getIntExtra(INTENT_KEY_WORK, 0);
			switch (work) {
			case WORK_START:
				locationClient.h();
				break;

			default:
				break;
			}
		}
		// START_STICKY lets the system recreate the service with a null intent, which the null
		// check above handles.
		return START_STICKY;
	}

	private void configureOneShotOption() {
		LocationClientOption option = new LocationClientOption();
		option.a(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
		option.a("gcj02");// 设置返回的定位结果坐标系
		// Same mode and coordinate system as configureLocationOption, but with 10000 in place of
		// 5000 and none of the other flags set.
		option.a(10000);
		option.a(true);
		locationClient.a(option);
	}

	/**
	 * 设置定位选项
	 */
	private void configureLocationOption() {
		/***
		 * 设置定位参数
		 */
		LocationClientOption option = new LocationClientOption();
		option.a(LocationMode.Hight_Accuracy);// 设置定位模式
		option.a("gcj02"); // 设置返回的定位结果坐标系
		option.a(5000);
		option.a(true);
		option.b(true);
		option.c(true);
		option.e(true);
		option.f(true);
		option.i(false);

		option.h(false);
		option.j(false);
		locationClient.a(option);
	}

	public class LocationCallback implements BDLocationListener {
		@Override
		public void a(BDLocation location) {
			// Logs every callback, including ones where r() is false and nothing is saved.
			LogHelp.i(TAG, location.r() + "  " + location.t()
					+ "   " + location.d() + "   " + location.e());
			if (location.r() == true) {
				LocationEntity entity = new LocationEntity();
				entity.setProvince(location.u());
				entity.setCity(location.v());
				entity.setCityCode(location.w());
				entity.setLat(location.d());
				entity.setLon(location.e());
				
				// 保存详细的定位信息
				CityManager.getInstance().saveLocation(entity);
				
				locationClient.i();
			}
		}
	}

	@Override
	public void onDestroy() {
		locationClient.i();
		// The service starts a new instance of itself while being destroyed, after i() is called
		// on the client and before super.onDestroy runs.
		startService(new Intent(this, LocationService.class));
		super.onDestroy();
	}
}
