/*
 * Lets the user pick a city from a full list with alphabetical side-bar jumping, under a header
 * that shows the GPS-located city and the cities with service. initData loads the cities from
 * CityManager and builds the adapter, then setupHeader inflates the header, binds its views, fills
 * them and adds it to the ListView before the adapter is set. Tapping the located city returns it
 * to the caller as a RESULT_OK extra through finishWithCity, while the back icon just closes.
 */
package net.dortalix.peace.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.peace.help.ViewHelp;

import java.util.List;

import net.dortalix.peace.R;
import net.dortalix.peace.base.BaseFragmentActivity;
import net.dortalix.peace.common.AppKeys;
import net.dortalix.peace.entity.CityEntity;
import net.dortalix.peace.entity.LocationEntity;
import net.dortalix.peace.manager.CityManager;
import net.dortalix.peace.ui.adapter.CityListAdapter;
import net.dortalix.peace.ui.adapter.CityServiceAdapter;
import net.dortalix.peace.ui.view.SideBar;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class CityChooseActivity extends BaseFragmentActivity {

	List<CityEntity> cityList;
	@ViewInject(R.id.tv_title)
	private TextView titleView;
	@ViewInject(R.id.tv_city_location)
	private TextView locationView;
	@ViewInject(R.id.tv_city_location_remark)
	private TextView locationRemarkView;
	@ViewInject(R.id.ll_city_service)
	private View serviceLayout;
	@ViewInject(R.id.gv_city_service)
	private GridView serviceGrid;
	@ViewInject(R.id.sidrbar_city)
	private SideBar sideBar;

	@ViewInject(R.id.lv_city_choose)
	private ListView cityListView;

	CityEntity selectedCity;

	List<CityEntity> hotCityList;

	private CityListAdapter cityAdapter;

	private String TAG = CityChooseActivity.class.getSimpleName();
	@Override
	protected Object getContentLayout() {
		return R.layout.city_choose_activity;
	}

	@Override
	protected void initData() {
		super.initData();
		String fromWhere = getIntent().getStringExtra(AppKeys.IntentExtras.fromMain);
		titleView.setText("城市选择");
		cityList = CityManager.getInstance().loadCities();

		// 设置adapter
		cityAdapter = new CityListAdapter(this);
		cityAdapter.setDataList(cityList);

		// The header is added before cityListView.setAdapter, the order that older Android
		// versions require for addHeaderView.
		setupHeader(fromWhere);

		cityListView.setAdapter(cityAdapter);

		// 设置sidebar
		sideBar.setOnTouchingLetterChangedListener(new SideBar.TouchingLetterListener() {

			@Override
			public void onLetterChanged(String letter) {
				// 该字母首次出现的位置
				int position = cityAdapter.findPositionByLetter(letter.substring(0, 1));
				if (position != -1) {
					// Adapter indexes are shifted past the header rows, e.g. adapter position 5
					// with one header selects list row 6.
					cityListView.setSelection(position + cityListView.getHeaderViewsCount());
				}
			}
		});

	}

	/**
	 * The chosen city travels back in the result intent; a null from the lookup is put in as it
	 * is.
	 */
	private void finishWithCity(CityEntity city) {
		Intent data = new Intent();
		data.putExtra(AppKeys.IntentExtras.cityEntity, city);

		setResult(RESULT_OK, data);
		finish();
	}

	@SuppressLint("ResourceAsColor")
	private void setupHeader(String fromWhere) {
		View head = LayoutInflater.from(this).inflate(R.layout.city_head_view,
				null);
		// Binds this activity's annotated fields against the inflated header, which is how the
		// location labels and the service grid below can be used.
		ViewHelp.inject(this, head);
		final LocationEntity location = CityManager.getInstance().getLocation();
		// Without a location the label shows a nationwide placeholder and gets no click listener,
		// so it cannot be picked.
		if (location != null) {
			locationView.setText(location.getCity());
			locationRemarkView.setText("GPS定位");
			locationView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					finishWithCity(CityManager.getInstance().findCityByBCode(location.getCityCode()));
				}
			});
		} else {
			locationView.setText("全国");
			locationRemarkView.setText("GPS定位失败");
		}
		List<CityEntity> openCities = CityManager.getInstance().getCityList();
		// The service grid is hidden when CityManager returns no list or an empty one.
		if (openCities!=null&&openCities.size()>0){
			serviceLayout.setVisibility(View.VISIBLE);
			CityServiceAdapter serviceAdapter = new CityServiceAdapter(this);
			serviceAdapter.setDataList(openCities);
			serviceGrid.setAdapter(serviceAdapter);

		}else {
			serviceLayout.setVisibility(View.GONE);
		}
		cityListView.addHeaderView(head);
	}

	@Event({ R.id.iv_back })
	private void onClick(View view) {
		switch (view.getId()) {
			case R.id.iv_back:
				finish();
				break;

			default:
				break;
		}
	}
}
