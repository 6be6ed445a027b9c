/*
 * Shows a store-information form, prefills it from the store already attached to the artist entity
 * in the launching intent, and submits it either as a new artist application or as an update.
 * Photos are held in one list with up to nine slots. The first remotePhotoCount entries come from
 * the existing store and are locked, and the rest are album picks that are uploaded first
 * (onActivityResult, then onResult) and can be deleted. submit copies the form back into the
 * artist entity's store info and calls joinArtist or updateArtisanInfo, depending on isEditMode.
 * This activity receives the result in onSuccess or onFailure, and both hide the loading dialog
 * that submit showed.
 */
package net.dortalix.peace.ui.activity;

import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.peace.help.utils.AlertUtils;

import java.util.ArrayList;
import java.util.List;

import net.dortalix.peace.R;
import net.dortalix.peace.business.ArtisanBusiness;
import net.dortalix.peace.business.AlbumPickBusiness;
import net.dortalix.peace.business.PhotoUploader;
import net.dortalix.peace.callback.PhotoListCallback;
import net.dortalix.peace.callback.ResponseCallback;
import net.dortalix.peace.base.BaseFragmentActivity;
import net.dortalix.peace.base.StateException;
import net.dortalix.peace.common.AppKeys;
import net.dortalix.peace.common.TypeCom;
import net.dortalix.peace.entity.JoinArtistEntity;
import net.dortalix.peace.entity.JoinArtistExtraStoreEntity;
import net.dortalix.peace.entity.PhotoInfoEntity;
import net.dortalix.peace.entity.result.ApplyUpdateArtisanInfoResultEntity;
import net.dortalix.peace.entity.result.JoinArtistResultEntity;
import net.dortalix.peace.ui.view.ConfirmDialog;
import net.dortalix.peace.ui.view.LoadingDialog;
import net.dortalix.peace.ui.view.TimeRangeDialog;
import net.dortalix.peace.utils.ErrorHandler;
import net.dortalix.peace.utils.ImageLoadUtils;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 门店资料认证页
 * <ul>
 * <li>门店信息的填写</li>
 * </ul>
 * <ul>
 * <li>门店信息完成后提交</li>
 * </ul>
 * 
 */
public class StoreArchivesActivity extends BaseFragmentActivity
	implements ResponseCallback<JoinArtistResultEntity>, PhotoListCallback, TimeRangeDialog.TimeRangeListener {

	@ViewInject(R.id.et_name)
	private EditText storeNameEdit;

	@ViewInject(R.id.tv_pic_count)
	private TextView picCountText;

	@ViewInject(R.id.et_phone)
	private EditText phoneEdit;

	@ViewInject(R.id.et_address)
	private EditText addressEdit;

	@ViewInject(R.id.tv_business_hours)
	private TextView businessHoursText;

	@ViewInject(R.id.iv_free_wifi)
	private ImageView wifiIcon;

	@ViewInject(R.id.iv_free_park)
	private ImageView parkIcon;

	/**
	 * Nine photo slots in layout order; index i shows photos entry i, so the add order below must
	 * match the ids.
	 */
	private List<ImageView> picViews;

	/**
	 * Delete buttons parallel to picViews: index i removes photos entry i.
	 */
	private List<ImageView> deleteViews;

	/** 取照片 */
	AlbumPickBusiness photoPicker;

	/** 传照片 */
	PhotoUploader photoUploader;

	/** 最多发布体现门店照片数 */
	private int maxPhotos = 9;

	/**
	 * Existing store photos first, then uploaded picks appended after them.
	 */
	private List<PhotoInfoEntity> photos;

	private String wifiFlag;

	private String parkFlag;

	/**
	 * True when the update extra was passed; chooses updateArtisanInfo over joinArtist in submit
	 * and picks the success toast.
	 */
	private boolean isEditMode;

	private JoinArtistEntity artistEntity;

	private ApplyUpdateArtisanInfoResultEntity.ApplyUpdateArtisanInfoDataEntity updateInfo;

	private String unusedString;

	/**
	 * Taken from the existing store info; a value of zero or less makes submit send the typed name
	 * as a user-defined store name.
	 */
	private long storeId;

	private int unusedCount;

	/** 在门店远端（已上传）照片的数量 */
	private int remotePhotoCount;

	@Override
	protected Object getContentLayout() {
		return R.layout.store_archives_activity;
	}

	@Override
	protected void initData() {
		super.initData();
		// Capacity only; the list still holds exactly the nine views added below.
		picViews = new ArrayList<>(maxPhotos);
		picViews.add((ImageView) findViewById(R.id.iv_pic1));
		picViews.add((ImageView) findViewById(R.id.iv_pic2));
		picViews.add((ImageView) findViewById(R.id.iv_pic3));
		picViews.add((ImageView) findViewById(R.id.iv_pic4));
		picViews.add((ImageView) findViewById(R.id.iv_pic5));
		picViews.add((ImageView) findViewById(R.id.iv_pic6));
		picViews.add((ImageView) findViewById(R.id.iv_pic7));
		picViews.add((ImageView) findViewById(R.id.iv_pic8));
		picViews.add((ImageView) findViewById(R.id.iv_pic9));
		// Starts at 1, so only the first slot stays visible until refreshPhotoViews runs.
		for (int i = 1; i < picViews.size(); i++) {
			picViews.get(i).setVisibility(View.GONE);
		}
		deleteViews = new ArrayList<>(maxPhotos);
		deleteViews.add((ImageView) findViewById(R.id.iv_delete_pic1));
		deleteViews.add((ImageView) findViewById(R.id.iv_delete_pic2));
		deleteViews.add((ImageView) findViewById(R.id.iv_delete_pic3));
		deleteViews.add((ImageView) findViewById(R.id.iv_delete_pic4));
		deleteViews.add((ImageView) findViewById(R.id.iv_delete_pic5));
		deleteViews.add((ImageView) findViewById(R.id.iv_delete_pic6));
		deleteViews.add((ImageView) findViewById(R.id.iv_delete_pic7));
		deleteViews.add((ImageView) findViewById(R.id.iv_delete_pic8));
		deleteViews.add((ImageView) findViewById(R.id.iv_delete_pic9));
		for (int i = 0; i < deleteViews.size(); i++) {
			deleteViews.get(i).setVisibility(View.GONE);
		}

		// The entity that submit fills in and sends; submit reads its store info without a null
		// check here.
		artistEntity = (JoinArtistEntity) getIntent().getSerializableExtra(AppKeys.IntentExtras.joinArtistEntity);

		updateInfo = (ApplyUpdateArtisanInfoResultEntity.ApplyUpdateArtisanInfoDataEntity) getIntent()
			.getSerializableExtra(AppKeys.IntentExtras.updateArtistExtraEntity);

		// A new-store name takes precedence, and fillStoreInfo is then skipped, so
		// remotePhotoCount stays 0 and every photo is deletable.
		String addStoreName = getIntent().getStringExtra(AppKeys.IntentExtras.newStoreEntity);
		if (!TextUtils.isEmpty(addStoreName)) {

			storeNameEdit.setText(addStoreName);
			storeNameEdit.setEnabled(true);

		} else if (artistEntity != null && artistEntity.getStore_connect_info() != null) {

			// 已经有门店信息
			fillStoreInfo(artistEntity.getStore_connect_info());

		}

		// updateInfo is only tested for presence; its contents are not read in this class.
		if (updateInfo != null) {

			isEditMode = true;

		} else {

			isEditMode = false;
		}
	}

	/** 填充已有的门店信息 */
	private void fillStoreInfo(JoinArtistExtraStoreEntity storeInfoEntity) {

		// 填充已有门店信息
		if (!TextUtils.isEmpty(storeInfoEntity.getStore_name())) {

			// A known name is locked; an empty one stays editable. Both branches copy the store
			// id.
			storeNameEdit.setText(storeInfoEntity.getStore_name());
			storeId = storeInfoEntity.getStore_id();
			storeNameEdit.setEnabled(false);

		} else {

			storeNameEdit.setText(storeInfoEntity.getStore_name());
			storeId = storeInfoEntity.getStore_id();
			storeNameEdit.setEnabled(true);

		}

		// Same rule for phone and address: a non-empty existing value is shown and locked.
		if (!TextUtils.isEmpty(storeInfoEntity.getStore_phone())) {

			phoneEdit.setText(storeInfoEntity.getStore_phone());
			phoneEdit.setEnabled(false);

		} else {

			phoneEdit.setEnabled(true);
		}

		if (!TextUtils.isEmpty(storeInfoEntity.getStore_address())) {

			addressEdit.setText(storeInfoEntity.getStore_address());
			addressEdit.setEnabled(false);

		} else {

			addressEdit.setEnabled(true);
		}

		if (!TextUtils.isEmpty(storeInfoEntity.getOpen_hours())) {

			businessHoursText.setText(storeInfoEntity.getOpen_hours());
			// Tag false marks hours as fixed, and onClick opens the picker only while the tag is
			// null.
			businessHoursText.setTag(false);

		} else {

			businessHoursText.setTag(null);
			businessHoursText.setText("");
		}

		List<PhotoInfoEntity> storePhotos = storeInfoEntity.getStore_photos();
		if (storePhotos != null) {

			// Recorded before the photos are added, so refreshPhotoViews and onClick treat exactly
			// these leading entries as undeletable.
			remotePhotoCount = storePhotos.size();
			for (PhotoInfoEntity storePhotoEntity : storePhotos) {

				getPhotos().add(storePhotoEntity);
			}

			refreshPhotoViews();
		}

		// "Y" or "N" fixes the icon in that state; any other value leaves it togglable.
		if ("Y".equals(storeInfoEntity.getIs_wifi())) {

			wifiIcon.setSelected(true);
			wifiIcon.setClickable(false);

		} else if ("N".equals(storeInfoEntity.getIs_wifi())) {

			wifiIcon.setSelected(false);
			wifiIcon.setClickable(false);

		} else {

			// 可设置
			wifiIcon.setClickable(true);
		}

		if ("Y".equals(storeInfoEntity.getIs_park())) {

			parkIcon.setSelected(true);
			parkIcon.setClickable(false);

		} else if ("N".equals(storeInfoEntity.getIs_park())) {

			parkIcon.setSelected(false);
			parkIcon.setClickable(false);

		} else {

			// 可设置
			parkIcon.setClickable(true);
		}
	}

	@Event({ R.id.back, R.id.ok, R.id.tv_artist_type, R.id.iv_select_artist_type, R.id.layout_location, R.id.layout_store, R.id.layout_business_hours, R.id.tv_fix_store, //
		R.id.tv_no_store, R.id.iv_free_park, R.id.iv_free_wifi, R.id.iv_pic1, R.id.iv_pic2, R.id.iv_pic3, R.id.iv_pic4, R.id.iv_pic5, //
		R.id.iv_pic6, R.id.iv_pic7, R.id.iv_pic8, R.id.iv_pic9, R.id.iv_delete_pic1, R.id.iv_delete_pic2, R.id.iv_delete_pic3, R.id.iv_delete_pic4, //
		R.id.iv_delete_pic5, R.id.iv_delete_pic6, R.id.iv_delete_pic7, R.id.iv_delete_pic8, R.id.iv_delete_pic9 })
	private void onClick(View v) {
		switch (v.getId()) {
			case R.id.back:

				onBackPressed();

				break;

			case R.id.ok:

				submit();

				break;

			case R.id.iv_pic1:
			case R.id.iv_pic2:
			case R.id.iv_pic3:
			case R.id.iv_pic4:
			case R.id.iv_pic5:
			case R.id.iv_pic6:
			case R.id.iv_pic7:
			case R.id.iv_pic8:
			case R.id.iv_pic9:

				// 远端照片的位置不能选照片

				if (picViews.indexOf(v) >= remotePhotoCount)
					pickPhotos(picViews.indexOf(v));

				break;

			case R.id.iv_delete_pic1:
			case R.id.iv_delete_pic2:
			case R.id.iv_delete_pic3:
			case R.id.iv_delete_pic4:
			case R.id.iv_delete_pic5:
			case R.id.iv_delete_pic6:
			case R.id.iv_delete_pic7:
			case R.id.iv_delete_pic8:
			case R.id.iv_delete_pic9:

				// 只能删除新加的图片
				if (deleteViews.indexOf(v) >= remotePhotoCount) {

					removePhoto(deleteViews.indexOf(v));
				}
				break;

			case R.id.layout_business_hours:

				// 营业时间
				if (businessHoursText.getTag() == null) { // 可设置

					// 可以弹出时间选择框
					showTimePicker();
				}
				break;

			case R.id.iv_free_wifi:
			case R.id.iv_free_park:

				// 设定、取消免费无线网络、停车场提示
				v.setSelected(!v.isSelected());

				break;
		}
	}

	/** 选照片 */
	private void pickPhotos(int index) {

		// Asks the album for the remaining capacity, for example 9 - 3 existing = up to 6 picks.
		getPhotoPicker().openLocalAlbum(this, maxPhotos - getPhotos().size());
	}

	/**
	 * Created lazily; the same instance must parse the album result in onActivityResult.
	 */
	public AlbumPickBusiness getPhotoPicker() {

		if (photoPicker == null) {

			photoPicker = new AlbumPickBusiness();
		}

		return photoPicker;
	}

	private void removePhoto(int index) {

		// Later photos shift down one index, so all slots are rebound rather than only the removed
		// one.
		getPhotos().remove(index);
		refreshPhotoViews();
	}

	/** 刷新图片展示 */
	private void refreshPhotoViews() {

		// Example with 4 photos, 2 of them existing: slots 0-1 show images without delete, 2-3
		// show images with delete, slot 4 shows the add icon, and 5-8 are hidden. With 9 photos no
		// slot equals the size, so no add icon appears.
		for (int i = 0; i < picViews.size(); i++) {

			if (i < getPhotos().size()) {

				if (i >= remotePhotoCount) {

					// 非远端图片，即用户新选的图片
					deleteViews.get(i).setVisibility(View.VISIBLE);

				} else {

					deleteViews.get(i).setVisibility(View.GONE);
				}
				picViews.get(i).setVisibility(View.VISIBLE);

				if (getPhotos().get(i) != null) {

					if (TextUtils.isEmpty(getPhotos().get(i).getImg_url_local())) {

						ImageLoadUtils.display(getPhotos().get(i).getImg_url(), picViews.get(i), ImageLoadUtils.getDefaultOptions());

					} else {

						ImageLoadUtils.display("file://" + getPhotos().get(i).getImg_url_local(), picViews.get(i), ImageLoadUtils.getDefaultOptions());
					}
				}

			} else if (i == getPhotos().size()) {

				deleteViews.get(i).setVisibility(View.GONE);

				picViews.get(i).setVisibility(View.VISIBLE);
				picViews.get(i).setImageResource(R.drawable.ic_add_pic);

			} else {

				deleteViews.get(i).setVisibility(View.GONE);
				picViews.get(i).setVisibility(View.GONE);
			}
		}

		// Example: " 4/9 ".
		picCountText.setText(" " + getPhotos().size() + "/" + maxPhotos + " ");
	}

	public List<PhotoInfoEntity> getPhotos() {

		if (photos == null) {

			photos = new ArrayList<>();
		}

		return photos;
	}

	@Override
	public void onBackPressed() {

		String storeName = storeNameEdit.getText().toString();
		String phone = phoneEdit.getText().toString();
		String address = addressEdit.getText().toString();
		String businessHours = businessHoursText.getText().toString();

		// Only the four text fields are checked; photos and the wifi/park toggles alone do not
		// trigger the discard prompt.
		if (TextUtils.isEmpty(storeName) && TextUtils.isEmpty(phone) && TextUtils.isEmpty(address) && TextUtils.isEmpty(businessHours)) {

			finish();

		} else {

			ConfirmDialog confirm = new ConfirmDialog();

			confirm.show(this, R.string.tips_discard_edit_content, R.string.title_continue_edit, R.string.title_cancel_edit,
				new ConfirmDialog.ConfirmDialogListener() {

					@Override
					public void onConfirm() {

						// Only the confirm callback closes the page; cancel leaves the user on the
						// form.
						finish();
					}

					@Override
					public void onCancel() {

					}
				});
		}
	}

	/**
	 * Validation order: name, then phone, then at least one photo. Address and business hours may
	 * be empty.
	 */
	private void submit() {

		String storeName = storeNameEdit.getText().toString();
		String phone = phoneEdit.getText().toString();
		String address = addressEdit.getText().toString();
		String businessHours = businessHoursText.getText().toString();

		if (TextUtils.isEmpty(storeName)) {

			AlertUtils.showToast(this, "请填写门店名称");

		} else if (TextUtils.isEmpty(phone)) {

			AlertUtils.showToast(this, "请填写门店电话");

		} else {

			if (parkIcon.isSelected()) {

				parkFlag = "Y";

			} else {

				parkFlag = "N";
			}

			if (wifiIcon.isSelected()) {

				wifiFlag = "Y";

			} else {

				wifiFlag = "N";
			}

			if (getPhotos().size() < 1) {

				AlertUtils.showToast(this, "图片至少1张，才足够吸引哦~");

			} else {

				JoinArtistExtraStoreEntity storeInfo = artistEntity.getStore_connect_info();
				if (storeInfo == null) {

					AlertUtils.showToast(this, "无法获取门店信息");

				} else {

					// No existing store: the typed name travels in a user-defined record attached
					// to the store info.
					if (storeId <= 0 && !TextUtils.isEmpty(storeName)) {

						JoinArtistExtraStoreEntity.Userdefine userDef = storeInfo.new Userdefine();
						userDef.setStore_name(storeName);

						storeInfo.setUser_defined(userDef);
					}

					// Every form value overwrites the store info, including empty address or
					// hours.
					storeInfo.setStore_id(storeId);
					storeInfo.setStore_photos(getPhotos());
					storeInfo.setStore_address(address);
					storeInfo.setStore_phone(phone);
					storeInfo.setOpen_hours(businessHours);
					storeInfo.setIs_park(parkFlag);
					storeInfo.setIs_wifi(wifiFlag);

					artistEntity.setStore_connect_info(storeInfo);

					// Hidden again by onSuccess or onFailure, which receive the result of the call
					// below.
					LoadingDialog.getInstance().showLoading(StoreArchivesActivity.this);

					if (isEditMode) {

						ArtisanBusiness businessArtist = new ArtisanBusiness();
						businessArtist.updateArtisanInfo(artistEntity, this);

					} else {

						ArtisanBusiness businessArtist = new ArtisanBusiness();
						businessArtist.joinArtist(artistEntity, this);
					}
				}
			}
		}
	}

	private void showTimePicker() {

		TimeRangeDialog dialog;
		int sdkVersion = Build.VERSION.SDK_INT;
		// API level 11 and above get the Holo light themed picker; both variants start at 10:00.
		if (sdkVersion >= 11) {

			dialog = new TimeRangeDialog(this, TimePickerDialog.THEME_HOLO_LIGHT, this, 10, 0);

		} else {

			dialog = new TimeRangeDialog(this, this, 10, 0);
		}

		dialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Cancelled picks are ignored. Parsed paths are uploaded with this activity as the
		// PhotoListCallback, so the result arrives in onResult.
		if (resultCode == RESULT_OK) {

			List<String> photosStrings = getPhotoPicker().parseAlbumResult(this, requestCode, resultCode, data);

			if (photosStrings != null) {

				LoadingDialog.getInstance().showLoading(this);
				getPhotoUploader().uploadPhotos(this, photosStrings, TypeCom.Signal.service, this);
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	public PhotoUploader getPhotoUploader() {

		if (photoUploader == null) {

			photoUploader = new PhotoUploader();
		}

		return photoUploader;
	}

	@Override
	public void onResult(boolean isSuccess, List<PhotoInfoEntity> photoList) {

		// Hides the loading dialog shown in onActivityResult. On failure the list is unchanged,
		// but the slots are still refreshed.
		LoadingDialog.getInstance().hideLoading();

		if (isSuccess) {

			getPhotos().addAll(photoList);

		} else {

			AlertUtils.showToast(this, R.string.tips_error_network_error);
		}

		refreshPhotoViews();
	}

	@Override
	public void onTimeRangeSet(TimePicker startTimePicker, int startHour, int startMinute, TimePicker endTimePicker, int endHour,
		int endMinute) {

		// Compares the times as hhmm integers, for example 9:30 gives 930 and 18:00 gives 1800.
		// Equal start and end times pass; the text becomes "09:30 - 18:00".
		if ((startHour * 100 + startMinute) > (endHour * 100 + endMinute)) {

			AlertUtils.showToast(this, "结束时间不可早于开始时间");

		} else {

			businessHoursText.setText(String.format("%02d:%02d - %02d:%02d", startHour, startMinute, endHour, endMinute));
		}
	}

	@Override
	public void onSuccess(JoinArtistResultEntity entity) {

		LoadingDialog.getInstance().hideLoading();

		// Both modes return to the main screen; a new join also opens EditWorksActivity on top of
		// it.
		if (isEditMode) {

			AlertUtils.showToast(this, "设计师档案更新成功~");

			goToMain();

		} else {

			AlertUtils.showToast(this, "恭喜成为星艺手艺人，马上发布作品吧~");

			goToMain();
			startActivity(new Intent(this, EditWorksActivity.class));
		}
	}

	@Override
	public void onFailure(StateException exception) {

		LoadingDialog.getInstance().hideLoading();

		ErrorHandler.handleError(this, exception);
	}

	/** 去主界面 */
	private void goToMain() {

		Intent intent = new Intent(StoreArchivesActivity.this, MainFragmentActivity.class);
		// The index is passed as the string "3", not as an int extra.
		intent.putExtra(AppKeys.IntentExtras.mainhomeIndex, "3");
		startActivity(intent);
	}
}
