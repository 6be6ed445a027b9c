/*
 * Lists service cities by name and hands the tapped city back to the screen that started the host
 * Activity. The adapter gives the row layout and a CityServiceViewHolder. Its bind keeps the
 * entity so the click handler, bound to the title view by annotation, can put it in a RESULT_OK
 * Intent and finish the Activity.
 */
package net.dortalix.peace.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
 * 服务城市适配器
 * 
 */
public class CityServiceAdapter extends BaseAdapterInject<CityEntity> {

	private String logTag = CityServiceAdapter.class.getSimpleName();

	public CityServiceAdapter(Context context) {
		super(context);
	}

	@Override
	public int getConvertViewId(int position) {
		return R.layout.city_service_item;
	}

	@Override
	public ViewHolderInject<CityEntity> getNewHolder(int position) {
		return new CityServiceViewHolder();
	}

	public class CityServiceViewHolder extends ViewHolderInject {
		@ViewInject(R.id.tv_title)
		TextView titleView;

		private CityEntity city;

		@Override
		public void loadData(Object data, int position) {
			bind((CityEntity) data, position);
		}

		public void bind(CityEntity city, int position) {
			this.city = city;
			// A null item leaves the recycled row's old title text in place.
			if (city != null) {
				titleView.setText(city.getValue());
			}
		}

		@Event({ R.id.tv_title })
		private void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_title:
				// The result is delivered only when the context is an Activity and a city has been
				// bound; otherwise the tap is ignored.
				if (CityServiceAdapter.this.mContext instanceof Activity && city != null) {
					Activity activity = (Activity) CityServiceAdapter.this.mContext;
					if (activity != null) {
						Intent data = new Intent();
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
