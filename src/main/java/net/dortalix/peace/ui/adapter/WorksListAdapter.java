/*
 * Shows works as a two-column grid on a plain ListView adapter, where each list row holds two
 * works side by side. Row count, the mapping from row to work index, and binding all read the list
 * through getWorks, which creates an empty list on demand so none of them meet null. An optional
 * header row at position 0 shows an empty-city message with an action button. setSelectedPosition
 * marks one row with a selection frame, and tapping either cell opens that work's detail screen.
 */
package net.dortalix.peace.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.dortalix.peace.R;
import net.dortalix.peace.business.LoginBusiness;
import net.dortalix.peace.common.AppKeys;
import net.dortalix.peace.entity.ShareInfoEntity;
import net.dortalix.peace.entity.WorksEntity;
import net.dortalix.peace.manager.LoginManager;
import net.dortalix.peace.ui.activity.EditWorksActivity;
import net.dortalix.peace.ui.activity.WorksDetailsActivity;
import net.dortalix.peace.ui.view.CircleImageView;
import net.dortalix.peace.ui.view.SharePopup;
import net.dortalix.peace.utils.ErrorHandler;
import net.dortalix.peace.utils.ImageLoader;

/**
 * 作品列表适配器
 */
public class WorksListAdapter extends BaseAdapter {
	private List<WorksEntity> works;
	private Activity activity;
	private boolean emptyHeader;
	private String cityName;

	private ShareInfoEntity shareInfo;

	public WorksListAdapter(Activity activity) {
		this.activity = activity;
	}

	public ShareInfoEntity getShareInfo() {
		return shareInfo;
	}

	public void setShareInfo(ShareInfoEntity shareInfo) {
		this.shareInfo = shareInfo;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public boolean isEmptyHeader() {
		return emptyHeader;
	}

	public void setEmptyHeader(boolean emptyHeader) {
		this.emptyHeader = emptyHeader;
	}

	/**
	 * Compared with the row index including the header row. The default -100 matches no row, so no
	 * frame shows until a position is set.
	 */
	private int selectedPosition = -100;

	public int getSelectedPosition() {
		return selectedPosition;
	}

	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
	}

	@Override
	public int getCount() {
		// Rows are the work count halved and rounded up, plus one for the header: 5 works give 3
		// rows, or 4 with emptyHeader set.
		int size = getWorks().size() % 2 == 0 ? getWorks().size() / 2 : getWorks().size() / 2 + 1;
		if (isEmptyHeader()) {
			size++;
		}
		return size;
	}

	public WorksEntity getWorksAt(int position) {
		return (WorksEntity) getWorks().get(position);
	}

	@Override
	public Object getItem(int position) {
		return getWorksAt(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		ViewHolder holder = null;
		// The header row is inflated anew each time it is requested; it is never recycled or given
		// a holder.
		if (isEmptyHeader() && i == 0) {
			view = createEmptyView();
		} else {
			// A convert view is reused only when it is a LinearLayout; otherwise a fresh
			// works_item row is inflated and its holder cached in the tag.
			if ((view == null) || !(view instanceof LinearLayout)) {
				view = LayoutInflater.from(activity).inflate(R.layout.works_item, null);
				holder = new ViewHolder();
				holder.scope = view.findViewById(R.id.scope);
				holder.root1 = view.findViewById(R.id.root1);
				holder.civ_artist_avatar1 = (CircleImageView) view.findViewById(R.id.civ_artist_avatar1);
				holder.iv_is_add_v1 = (ImageView) view.findViewById(R.id.iv_is_add_v1);// 加v
				holder.artist_name1 = (TextView) view.findViewById(R.id.artist_name1);
				holder.tv_works_title1 = (TextView) view.findViewById(R.id.works_title1);
				holder.tv_pic_num1 = (TextView) view.findViewById(R.id.tv_pic_num1);
				holder.works_pic1 = (ImageView) view.findViewById(R.id.works_pic1);

				holder.root2 = view.findViewById(R.id.root2);
				holder.civ_artist_avatar2 = (CircleImageView) view.findViewById(R.id.civ_artist_avatar2);
				holder.iv_is_add_v2 = (ImageView) view.findViewById(R.id.iv_is_add_v2);// 加v
				holder.artist_name2 = (TextView) view.findViewById(R.id.artist_name2);
				holder.tv_works_title2 = (TextView) view.findViewById(R.id.works_title2);
				holder.tv_pic_num2 = (TextView) view.findViewById(R.id.tv_pic_num2);
				holder.works_pic2 = (ImageView) view.findViewById(R.id.works_pic2);

				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			if (i == selectedPosition) {
				holder.scope.setVisibility(View.VISIBLE);
			} else {
				holder.scope.setVisibility(View.GONE);
			}
			// The selection check above uses the raw row index; only afterwards is the header
			// skipped so rows map onto pairs of works. With the header on, row 2 becomes pair 1
			// and shows works 2 and 3.
			if (isEmptyHeader()) {
				i--;
			}

			final int leftIndex = i * 2;
			final int rightIndex = i * 2 + 1;

			WorksEntity entityLeft = getWorks().get(leftIndex);

			if (entityLeft != null) {
				ErrorHandler.loadAvatar(holder.civ_artist_avatar1, entityLeft.getArtist_avatar(), "F");
				holder.artist_name1.setText(entityLeft.getArtist_name() + "作品");
				if (entityLeft.getPhoto() != null)
					ImageLoader.displayImage(entityLeft.getPhoto().getThumb(), holder.works_pic1, ImageLoader.getDefaultOptions());

				holder.tv_works_title1.setText(entityLeft.getWorks_title());
				holder.tv_pic_num1.setText(entityLeft.getPhoto_count() + "张");
				if ("Y".equals(entityLeft.getAddV())) {
					holder.iv_is_add_v1.setVisibility(View.VISIBLE);
				} else {
					holder.iv_is_add_v1.setVisibility(View.INVISIBLE);
				}
			}

			// The right cell is made INVISIBLE rather than GONE when it has no work or the work
			// has no photo, so the left cell keeps its half-width place. With an odd count, the
			// last row shows only the left cell.
			if (rightIndex < getWorks().size()) {
				WorksEntity entityRight = getWorks().get(rightIndex);
				if (null != entityRight && null != entityRight.getPhoto()) {
					holder.root2.setVisibility(View.VISIBLE);
					ErrorHandler.loadAvatar(holder.civ_artist_avatar2, entityRight.getArtist_avatar(), "F");
					holder.artist_name2.setText(entityRight.getArtist_name() + "作品");
					ImageLoader.displayImage(entityRight.getPhoto().getThumb(), holder.works_pic2, ImageLoader.getDefaultOptions());

					holder.tv_works_title2.setText(entityRight.getWorks_title());
					holder.tv_pic_num2.setText(entityRight.getPhoto_count() + "张");
					if ("Y".equals(entityRight.getAddV())) {
						holder.iv_is_add_v2.setVisibility(View.VISIBLE);
					} else {
						holder.iv_is_add_v2.setVisibility(View.INVISIBLE);
					}
				} else {
					holder.root2.setVisibility(View.INVISIBLE);
				}
			} else {
				holder.root2.setVisibility(View.INVISIBLE);
			}

			// Listeners are replaced on every bind, so a recycled row opens the works at its
			// current indices, read from the list at tap time.
			holder.root1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Log.d("dbg", "" + leftIndex);
					String worksId = "" + works.get(leftIndex).getWorks_id();
					activity.startActivity(new Intent(activity, WorksDetailsActivity.class).putExtra(AppKeys.IntentExtras.showWorksId, worksId));
				}
			});
			holder.root2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Log.d("dbg", "" + rightIndex);
					String worksId = "" + works.get(rightIndex).getWorks_id();
					activity.startActivity(new Intent(activity, WorksDetailsActivity.class).putExtra(AppKeys.IntentExtras.showWorksId, worksId));
				}
			});
		}

		return view;
	}

	private View createEmptyView() {
		View view = LayoutInflater.from(activity).inflate(R.layout.empty_content_layout, null);
		TextView emptyTip = (TextView) view.findViewById(R.id.empty_tip);
		TextView action = (TextView) view.findViewById(R.id.action);
		// The city name fills the placeholder in the label_local_city_no_works string.
		emptyTip.setText(String.format(activity.getText(R.string.label_local_city_no_works).toString(), getCityName()));
		// The button invites nearby designers unless checkLogin returns true and the signature is
		// "Y"; in that case it asks the user to publish a work. The click handler checks only the
		// signature: "Y" opens the editor, and otherwise the share popup shows if share info has
		// been set.
		if (!new LoginBusiness().checkLogin(activity, false) || !"Y".equals(LoginManager.getInstance().getSignature())) {
			action.setText("邀请身边设计师加入");
		} else {
			action.setText("发布作品抢沙发");
		}
		action.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if ("Y".equals(LoginManager.getInstance().getSignature())) {// 发布作品
					activity.startActivity(new Intent(activity, EditWorksActivity.class));
				} else {
					if (getShareInfo() != null)
						new SharePopup(activity, true, getShareInfo());
				}
			}
		});
		return view;
	}

	/**
	 * Keeps the caller's list reference itself, so later appendWorks calls add to that same list.
	 */
	public void setWorks(List<WorksEntity> works) {
		this.works = works;
		notifyDataSetChanged();
	}

	/**
	 * Creates the list on first use, then appends in place and refreshes the list view.
	 */
	public void appendWorks(List<WorksEntity> works) {
		if (null == this.works)
			this.works = new ArrayList<WorksEntity>();
		this.works.addAll(works);
		notifyDataSetChanged();
	}

	public List<WorksEntity> getWorks() {
		if (null == this.works)
			this.works = new ArrayList<WorksEntity>();
		return works;
	}

	/**
	 * Holds the views of both cells in a row; names ending in 1 belong to the left cell and 2 to
	 * the right.
	 */
	public static class ViewHolder implements Serializable {
		public View scope;// 选中框
		public View root1;
		public View root2;
		public CircleImageView civ_artist_avatar1;
		public CircleImageView civ_artist_avatar2;
		public TextView artist_name1;
		public TextView artist_name2;
		public ImageView iv_is_add_v1;
		public ImageView iv_is_add_v2;
		public TextView tv_works_title1;
		public TextView tv_works_title2;
		public TextView tv_pic_num1;
		public TextView tv_pic_num2;
		public ImageView works_pic1;
		public ImageView works_pic2;
	}

}
