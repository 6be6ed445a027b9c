/*
 * Shows cities in a list where a catalog header with the pinyin appears at the start of each
 * group, and returns a tapped city to the calling screen. The adapter supplies the row layout and
 * a CityViewHolder. The holder's bind reads the previous item through the adapter to decide
 * whether the header shows, and findPositionByLetter lets a letter index jump to the first
 * matching row. Tapping a title puts the city into a RESULT_OK Intent and finishes the Activity,
 * so the adapter must be created with that Activity as its context.
 */
package net.dortalix.peace.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.peace.help.adapter.BaseAdapterInject;
import com.peace.help.adapter.ViewHolderInject;

import net.dortalix.peace.R;
import net.dortalix.peace.common.AppKeys;
import net.dortalix.peace.entity.CityEntity;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 
 * 城市列表适配器
 * 
 */
public class CityListAdapter extends BaseAdapterInject<CityEntity> {
	
	private String logTag=CityListAdapter.class.getSimpleName();
	
	
	
	public CityListAdapter(Context context) {
		super(context);
	}

	@Override
	public int getConvertViewId(int position) {
		return R.layout.city_list_item;
	}

	@Override
	public ViewHolderInject<CityEntity> getNewHolder(int position) {
		return new CityViewHolder();
	}
	
	/**
	 * 根据汉字的简拼定位在list中的位置
	 * 
	 * @param letter
	 *            汉字的简拼
	 */
	public int findPositionByLetter(String letter) {
		if (TextUtils.isEmpty(letter))
			return -1;
		for (int i = 0; i < getCount(); i++) {
			CityEntity city = getItem(i);
			if (city != null && !TextUtils.isEmpty(city.getPingyin())
					&& city.getPingyin().length() > 0 && letter.equalsIgnoreCase(city.getPingyin().substring(0, 1))) {
				return i;
			}
		}
		return -1;
	}
	
	public class CityViewHolder extends ViewHolderInject {
		@ViewInject(R.id.tv_catalog)
		TextView catalogView;
		@ViewInject(R.id.tv_title)
		TextView titleView;

		private CityEntity city;
		
		@Override
		public void loadData(Object data,int position) {
			bind((CityEntity) data,position);
		}

		public void bind(CityEntity city,int position) {
			this.city = city;
			if (city != null) {
				// 根据拼音首字母判断是否需要分类目录显示

				if ((position > 0)
						&& (TextUtils.isEmpty(city.getPingyin())
								||city.getPingyin().equalsIgnoreCase(CityListAdapter.this.getItem(position - 1).getPingyin()))) {
					catalogView.setVisibility(View.GONE);
				}else{
					catalogView.setText(city.getPingyin());
					catalogView.setVisibility(View.VISIBLE);
				}

				titleView.setText(city.getValue());
			}
		}
		
		@Event({R.id.tv_title})
		private void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_title:
				// Only an Activity context can receive the result; with any other context the tap
				// does nothing.
				if(CityListAdapter.this.mContext instanceof Activity&&city!=null){
					Activity activity=(Activity)CityListAdapter.this.mContext;
					if(activity!=null){
						Intent data=new Intent();
						data.putExtra(AppKeys.IntentExtras.cityEntity, city);
						activity.setResult(Activity.RESULT_OK, data);
						activity.finish();
					}
				}
				break;

			default:
				break;
			}
			
		}
	}
}
