/*
 * Collects the store-connection part of an artisan application (service location, whether the
 * artisan is fixed at a store, that store's phone, address, hours, up to nine photos and free
 * wifi/parking flags) and submits it inside the JoinArtistEntity passed in by Intent. Store
 * details come from the edit extra, from a store-search result or from user input, and any value a
 * store supplies locks its field. Photos share one list: the store's remote photos come first and
 * are locked, and photos the user adds are uploaded through PhotoUploader and appended when
 * onResult fires. The location selector, store search and album picker all return through
 * onActivityResult, and submit() chooses between joining and updating by isEditing.
 */
package net.dortalix.peace.ui.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.peace.help.utils.AlertUtils;

import java.util.ArrayList;
import java.util.List;

import net.dortalix.peace.R;
import net.dortalix.peace.base.BaseFragmentActivity;
import net.dortalix.peace.base.StateException;
import net.dortalix.peace.business.AlbumPickBusiness;
import net.dortalix.peace.business.ArtisanBusiness;
import net.dortalix.peace.business.PhotoUploader;
import net.dortalix.peace.callback.PhotoListCallback;
import net.dortalix.peace.callback.ResponseCallback;
import net.dortalix.peace.common.AppKeys;
import net.dortalix.peace.common.TypeCom;
import net.dortalix.peace.entity.JoinArtistEntity;
import net.dortalix.peace.entity.JoinArtistExtraStoreEntity;
import net.dortalix.peace.entity.PhotoInfoEntity;
import net.dortalix.peace.entity.SearchStoreIntentExtraEntity;
import net.dortalix.peace.entity.StoreEntity;
import net.dortalix.peace.entity.result.ApplyUpdateArtisanInfoResultEntity;
import net.dortalix.peace.entity.result.JoinArtistResultEntity;
import net.dortalix.peace.ui.view.ConfirmDialog;
import net.dortalix.peace.ui.view.ProgressDialogHelper;
import net.dortalix.peace.ui.view.TimeRangeDialog;
import net.dortalix.peace.utils.ErrorHandler;
import net.dortalix.peace.utils.ImageLoader;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Implements three callbacks: ResponseCallback receives the join or update response,
 * PhotoListCallback receives uploaded photos, and TimeRangeListener receives the picked business
 * hours.
 */
public class tmpActivity extends BaseFragmentActivity implements
		ResponseCallback<JoinArtistResultEntity>, PhotoListCallback, TimeRangeDialog.TimeRangeListener {

	/**
	 * Request codes for startActivityForResult; onActivityResult branches on them to tell a
	 * location result from a store-search result.
	 */
	public final static int REQUEST_PCD_SELECT = 104;
	public final static int REQUEST_STORE_SEARCH = 105;

	@ViewInject(R.id.tv_location)
	private TextView tvLocation;

	@ViewInject(R.id.tv_store)
	private TextView tvStore;

	@ViewInject(R.id.tv_fix_store)
	private TextView tvFixStore;

	@ViewInject(R.id.tv_no_store)
	private TextView tvNoStore;

	@ViewInject(R.id.layout_store_info)
	private View layoutStoreInfo;

	@ViewInject(R.id.tv_pic_count)
	private TextView tvPicCount;

	@ViewInject(R.id.et_phone)
	private EditText etPhone;

	@ViewInject(R.id.et_address)
	private EditText etAddress;

	@ViewInject(R.id.tv_business_hours)
	private TextView tvBusinessHours;

	@ViewInject(R.id.iv_free_wifi)
	private ImageView ivFreeWifi;

	@ViewInject(R.id.iv_free_park)
	private ImageView ivFreePark;

	/**
	 * Holds "Y" or "N", but submit() assigns it only when a fixed store is chosen.
	 */
	private String hasWifi;

	private String hasPark;

	/**
	 * Set by submit() to "Y" or "N" from whichever of the two store buttons is selected.
	 */
	private String fixStoreFlag;

	/**
	 * Filled from the location selector result; the three codes are passed on to the store search
	 * so it can be scoped to that area.
	 */
	private String province, city, district, provinceCode, cityCode, districtCode;

	private JoinArtistEntity joinArtistEntity;

	/**
	 * Id of the chosen store, taken from the edit extra or a search result; submit() resets it to
	 * 0 when no fixed store is chosen.
	 */
	private long storeId;

	private List<ImageView> photoViews;

	private List<ImageView> deleteViews;

	/**
	 * Index i of this list is drawn in photoViews slot i, with the store's remote photos first and
	 * user-added photos after them.
	 */
	private List<PhotoInfoEntity> photos;

	private ProgressDialogHelper loadingDialog;

	/**
	 * Number of leading entries in photos that belong to the store; those slots can be neither
	 * replaced nor deleted.
	 */
	private int remotePhotoCount;

	/**
	 * True when an update extra was passed, which makes submit() call updateArtisanInfo instead of
	 * joinArtist.
	 */
	private boolean isEditing;

	private int maxPhotoCount = 9;

	@Override
	protected Object getContentLayout() {
		return R.layout.main_fragment;
	}

	@Override
	protected void initData() {
		super.initData();
		// submit() later writes the store info into this object, so the launching Intent has to
		// supply it.
		joinArtistEntity = (JoinArtistEntity) getIntent().getSerializableExtra(
				AppKeys.IntentExtras.joinArtistEntity);
		// A new form starts with the fixed-store option selected, so the store info block stays
		// shown.
		tvFixStore.setSelected(true);
		tvNoStore.setSelected(false);
		photoViews = new ArrayList<ImageView>(maxPhotoCount);
		photoViews.add((ImageView) findViewById(R.id.iv_pic1));
		photoViews.add((ImageView) findViewById(R.id.iv_pic2));
		photoViews.add((ImageView) findViewById(R.id.iv_pic3));
		photoViews.add((ImageView) findViewById(R.id.iv_pic4));
		photoViews.add((ImageView) findViewById(R.id.iv_pic5));
		photoViews.add((ImageView) findViewById(R.id.iv_pic6));
		photoViews.add((ImageView) findViewById(R.id.iv_pic7));
		photoViews.add((ImageView) findViewById(R.id.iv_pic8));
		photoViews.add((ImageView) findViewById(R.id.iv_pic9));
		// Starts at 1, so only the first photo slot stays visible as the place to add a photo;
		// slots 2 to 9 appear through refreshPhotoViews().
		for (int i = 1; i < photoViews.size(); i++) {
			photoViews.get(i).setVisibility(View.GONE);
		}

		deleteViews = new ArrayList<ImageView>(maxPhotoCount);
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

		if (getIntent() != null) {
			ApplyUpdateArtisanInfoResultEntity.ApplyUpdateArtisanInfoExtraEntity o = (ApplyUpdateArtisanInfoResultEntity.ApplyUpdateArtisanInfoExtraEntity) getIntent()
					.getSerializableExtra(AppKeys.IntentExtras.updateArtistExtraEntity);
			// Edit mode depends only on whether the update extra is present, not on its contents.
			isEditing = o != null;
			if (o != null) {
				fillApplyInfo(o);
			}
		}
	}

	/**
	 * Restores the saved location text by joining the non-empty parts in province, city, district
	 * order, so an empty city gives just province followed by district. Only the city code is
	 * restored here.
	 */
	private void fillApplyInfo(ApplyUpdateArtisanInfoResultEntity.ApplyUpdateArtisanInfoExtraEntity entity) {
		province = entity.getProvince();
		city = entity.getCity();
		district = entity.getDistrict();
		cityCode = entity.getCity_code();
		String loc = "";
		if (!TextUtils.isEmpty(province)) {
			loc += province;
		}
		if (!TextUtils.isEmpty(city)) {
			loc += city;
		}
		if (!TextUtils.isEmpty(district)) {
			loc += district;
		}
		tvLocation.setText(loc);

		// Only "Y" selects a fixed store; any other value, null included, selects no store and
		// hides the store block.
		String fixFlag = entity.getFix_store();
		if ("Y".equals(fixFlag)) {
			tvFixStore.setSelected(true);
			tvNoStore.setSelected(false);
			layoutStoreInfo.setVisibility(View.VISIBLE);
			fillStoreInfo(entity);
		} else {
			tvFixStore.setSelected(false);
			tvNoStore.setSelected(true);
			layoutStoreInfo.setVisibility(View.GONE);
		}
	}

	/**
	 * Each store value that is present is shown and its field is locked; an empty value leaves the
	 * field editable for the user.
	 */
	private void fillStoreInfo(ApplyUpdateArtisanInfoResultEntity.ApplyUpdateArtisanInfoExtraEntity entity) {
		tvStore.setText(entity.getStore_name());
		storeId = entity.getStore_id();

		if(!TextUtils.isEmpty(entity.getStore_phone())){
			etPhone.setText(entity.getStore_phone());
			etPhone.setEnabled(false);
		}else{
			etPhone.setEnabled(true);
		}

		if(!TextUtils.isEmpty(entity.getStore_address())){
			etAddress.setText(entity.getStore_address());
			etAddress.setEnabled(false);
		}else{
			etAddress.setEnabled(true);
		}

		if(!TextUtils.isEmpty(entity.getOpen_hours())){
			tvBusinessHours.setText(entity.getOpen_hours());
			tvBusinessHours.setClickable(false);
		}else{
			tvBusinessHours.setClickable(true);
			tvBusinessHours.setText("");
		}

		// Saved photos are appended to the list as remote, locked entries, and the list is not
		// cleared first.
		List<String> photos = entity.getStore_photos();
		if (photos != null) {
			remotePhotoCount = photos.size();
			for (String p : photos) {
				PhotoInfoEntity info = new PhotoInfoEntity();
				info.setImg_url(p);
				getPhotos().add(info);
			}
			refreshPhotoViews();
		}

		// "Y" or "N" fixes the wifi toggle and locks it; any other value keeps the current
		// selection and lets the user toggle it.
		if ("Y".equals(entity.getIs_wifi())) {
			ivFreeWifi.setSelected(true);
			ivFreeWifi.setClickable(false);
		} else if ("N".equals(entity.getIs_wifi())) {
			ivFreeWifi.setSelected(false);
			ivFreeWifi.setClickable(false);
		} else {
			ivFreeWifi.setClickable(true);
		}

		if ("Y".equals(entity.getIs_park())) {
			ivFreePark.setSelected(true);
			ivFreePark.setClickable(false);
		} else if ("N".equals(entity.getIs_park())) {
			ivFreePark.setSelected(false);
			ivFreePark.setClickable(false);
		} else {
			ivFreePark.setClickable(true);
		}
	}

	@Event(value = { R.id.back, R.id.ok, R.id.iv_pic1, R.id.iv_pic2,
			R.id.iv_pic3, R.id.iv_pic4, R.id.iv_pic5, R.id.iv_pic6,
			R.id.iv_pic7, R.id.iv_pic8, R.id.iv_pic9, R.id.iv_delete_pic1,
			R.id.iv_delete_pic2, R.id.iv_delete_pic3, R.id.iv_delete_pic4,
			R.id.iv_delete_pic5, R.id.iv_delete_pic6, R.id.iv_delete_pic7,
			R.id.iv_delete_pic8, R.id.iv_delete_pic9,

			R.id.layout_location, R.id.tv_fix_store, R.id.tv_no_store,
			R.id.layout_store, R.id.layout_business_hours, R.id.iv_free_wifi, R.id.iv_free_park
    })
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
			// Taps on the store's own photos do nothing: with remotePhotoCount 3, tapping slot 2
			// is ignored and tapping slot 3 opens the picker.
			int index = photoViews.indexOf(v);
			// the store's own photos can't be changed
			if (index >= remotePhotoCount) {
				openPhotoPicker(photoViews.indexOf(v));
			}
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
			// the store's own photos can't be deleted
			if (deleteViews.indexOf(v) >= remotePhotoCount) {
				removePhoto(deleteViews.indexOf(v));
			}
			break;
		case R.id.layout_location:
			openPcdSelector();
			break;
		case R.id.tv_fix_store:
			// The other button takes this button's old state, then this one flips: with fixed
			// store selected, a tap selects no store, deselects fixed store and hides the store
			// block.
			tvNoStore.setSelected(v.isSelected());
			v.setSelected(v.isSelected() ? false : true);
			if (v.isSelected()) {
				layoutStoreInfo.setVisibility(View.VISIBLE);
			} else {
				layoutStoreInfo.setVisibility(View.GONE);
			}
			break;
		case R.id.tv_no_store:
			// Mirrors the fixed-store case, with the store block shown whenever this button ends
			// up deselected.
			tvFixStore.setSelected(v.isSelected());
			v.setSelected(v.isSelected() ? false : true);
			if (v.isSelected()) {
				layoutStoreInfo.setVisibility(View.GONE);
			} else {
				layoutStoreInfo.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.layout_store:
			openStoreSearch();
			break;
        case R.id.layout_business_hours:
            // The picker opens only while the hours text is empty, so hours supplied by a store,
            // or already picked, cannot be changed by tapping.
            if (TextUtils.isEmpty(tvBusinessHours.getText().toString())) {
                showTimePicker();
            }
            break;
		case R.id.iv_free_wifi:
		case R.id.iv_free_park:
			v.setSelected(v.isSelected() ? false : true);
			break;
		}
	}

    private void showTimePicker() {
        // The holo light theme constructor is used only on Honeycomb or later; older devices get
        // the default dialog theme.
        TimeRangeDialog timeRangeDialog = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ?
                new TimeRangeDialog(this, AlertDialog.THEME_HOLO_LIGHT, this, 10, 0) :
                new TimeRangeDialog(this, this, 10, 0);
        timeRangeDialog.show();
    }

    @Override
	public void onBackPressed() {
        String loc = tvLocation.getText().toString();
        String store = tvStore.getText().toString();
        String phone = etPhone.getText().toString();
        String address = etAddress.getText().toString();
        String business = tvBusinessHours.getText().toString();
		// Closes at once only when all five fields are empty; otherwise a confirm dialog asks
		// first, confirming finishes the activity and cancelling keeps the form open.
		if(TextUtils.isEmpty(loc) && TextUtils.isEmpty(store) && TextUtils.isEmpty(phone) && TextUtils.isEmpty(address)
           && TextUtils.isEmpty(business)){
			finish();
		}else{
			new ConfirmDialog().show(this, R.string.tips_discard_edit_content,
                    R.string.title_continue_edit, R.string.title_cancel_edit,
					new ConfirmDialog.ConfirmDialogListener() {

						@Override
						public void onConfirm() {
							finish();
						}

						@Override
						public void onCancel() {
						}
					});
		}
	}

	private void openStoreSearch() {
		// A location must be chosen first, because its province, city and district codes are sent
		// to the store search.
		if (TextUtils.isEmpty(tvLocation.getText())) {
			Toast.makeText(this, "请先选择服务城市",
					Toast.LENGTH_SHORT).show();
		} else {
			Intent intent = new Intent(this, SearchStoreArtistActivity.class);
			SearchStoreIntentExtraEntity searchStoreIntentExtraEntity = new SearchStoreIntentExtraEntity();
			searchStoreIntentExtraEntity.setPronviceCode(provinceCode);
			searchStoreIntentExtraEntity.setCityCode(cityCode);
			searchStoreIntentExtraEntity.setDistrictCode(districtCode);
			intent.putExtra(AppKeys.IntentExtras.searchStoreArtist, searchStoreIntentExtraEntity);
			startActivityForResult(intent, REQUEST_STORE_SEARCH);
		}
	}

	private void openPcdSelector() {
		Intent intent = new Intent(this, PCDSelectorActivity.class);
		startActivityForResult(intent, REQUEST_PCD_SELECT);
	}

	private void openPhotoPicker(int replaceIndex) {
		// Asks only for the remaining capacity: with 4 photos already in the list, the album
		// allows up to 5 more.
		getPhotoPicker().openLocalAlbum(this, maxPhotoCount - getPhotos().size());
	}

	AlbumPickBusiness photoPicker;

	public AlbumPickBusiness getPhotoPicker() {
		if (photoPicker == null) {
			photoPicker = new AlbumPickBusiness();
		}
		return photoPicker;
	}

	/**
	 * Later photos shift down one index, so refreshPhotoViews() redraws every slot from the list.
	 */
	private void removePhoto(int index) {
		getPhotos().remove(index);
		refreshPhotoViews();
	}

	/**
	 * Redraws each slot from the photo list: slots below the list size show a photo, the slot at
	 * the list size shows the add icon and the rest are hidden. With 2 remote and 1 added photo,
	 * slots 0 and 1 show no delete icon, slot 2 shows one, slot 3 shows the add icon and slots 4
	 * to 8 are hidden. With 9 photos, i never reaches the list size, so no add slot is shown.
	 */
	private void refreshPhotoViews() {
		for (int i = 0; i < photoViews.size(); i++) {
			if (i < getPhotos().size()) {
				// only photos added here can be deleted
				if (i >= remotePhotoCount) {
					deleteViews.get(i).setVisibility(View.VISIBLE);
				} else {
					deleteViews.get(i).setVisibility(View.GONE);
				}

				photoViews.get(i).setVisibility(View.VISIBLE);
				if (getPhotos().get(i) != null) {
					if (TextUtils.isEmpty(getPhotos().get(i).getImg_url_local())) {
						ImageLoader.displayImage(getPhotos().get(i).getImg_url(), photoViews.get(i),
								ImageLoader.getDisplayOptions());
					} else {
						ImageLoader.displayImage(
								"file://" + getPhotos().get(i).getImg_url_local(),
								photoViews.get(i), ImageLoader.getDisplayOptions());
					}
				}
			} else if (i == getPhotos().size()) {
				deleteViews.get(i).setVisibility(View.GONE);
				photoViews.get(i).setVisibility(View.VISIBLE);
				photoViews.get(i).setImageResource(R.drawable.ic_add_pic);
			} else {
				deleteViews.get(i).setVisibility(View.GONE);
				photoViews.get(i).setVisibility(View.GONE);
			}
		}
		tvPicCount.setText(" " + getPhotos().size() + "/" + maxPhotoCount
				+ " ");
	}

	public List<PhotoInfoEntity> getPhotos() {
		if (photos == null) {
			photos = new ArrayList<PhotoInfoEntity>();
		}
		return photos;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every OK result is passed to the album parser first, and a non-null list of paths starts
		// an upload behind a progress dialog that onResult dismisses.
		if (resultCode == RESULT_OK) {
			List<String> dataList = getPhotoPicker().parseAlbumResult(this, requestCode, resultCode, data);
			if (dataList != null) {
				loadingDialog = new ProgressDialogHelper();
				loadingDialog.showProgress(this, false);
				getUploadBusiness().uploadPhotos(this, dataList, TypeCom.Signal.service, this);
			}
			if (requestCode == REQUEST_PCD_SELECT) {
				// The location selector returns each name and code as a separate string extra, and
				// the shown location joins the three names with no separator.
				province = data.getStringExtra("province");
				city = data.getStringExtra("city");
				district = data.getStringExtra("district");
				provinceCode = data.getStringExtra("province_code");
				cityCode = data.getStringExtra("city_code");
				districtCode = data.getStringExtra("district_code");
				tvLocation.setText(province + city + district);
			} else if (requestCode == REQUEST_STORE_SEARCH) {
				// The search result returns the chosen StoreEntity under the same key that was
				// used to launch the search.
				StoreEntity storeEntity = (StoreEntity) data.getSerializableExtra(AppKeys.IntentExtras.searchStoreArtist);
				fillStoreEntity(storeEntity);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}



	/**
	 * Unlike fillStoreInfo, this also clears a field when the store has no value for it, so
	 * picking another store leaves nothing from the previous one.
	 */
	private void fillStoreEntity(StoreEntity storeEntity) {
		tvStore.setText(storeEntity.getName());
		storeId = storeEntity.getStore_id();

		if(!TextUtils.isEmpty(storeEntity.getPhone())){
			etPhone.setText(storeEntity.getPhone());
			etPhone.setEnabled(false);
		}else{
			etPhone.setEnabled(true);
			etPhone.setText("");
		}

		if(!TextUtils.isEmpty(storeEntity.getAddress())){
			etAddress.setText(storeEntity.getAddress());
			etAddress.setEnabled(false);
		}else{
			etAddress.setEnabled(true);
            etAddress.setText("");
        }

		if(!TextUtils.isEmpty(storeEntity.getHours())){
			tvBusinessHours.setText(storeEntity.getHours());
			tvBusinessHours.setClickable(false);
		}else{
			tvBusinessHours.setClickable(true);
            tvBusinessHours.setText("");
		}

		// Clears every photo, user-added ones included, before the new store's photos become the
		// locked remote set.
		getPhotos().clear();
		List<String> photos = storeEntity.getPhotos();
		if (photos != null) {
			remotePhotoCount = photos.size();
			for (String p : photos) {
				PhotoInfoEntity info = new PhotoInfoEntity();
				info.setImg_url(p);
				getPhotos().add(info);
			}
		} else {
			// With no store photos, nothing stays locked and all nine slots are open to the user.
			remotePhotoCount = 0;
		}
		refreshPhotoViews();

		if ("Y".equals(storeEntity.getHas_wifi())) {
			ivFreeWifi.setSelected(true);
			ivFreeWifi.setClickable(false);
		} else if ("N".equals(storeEntity.getHas_wifi())) {
			ivFreeWifi.setSelected(false);
			ivFreeWifi.setClickable(false);
		} else {
			ivFreeWifi.setClickable(true);
		}

		if ("Y".equals(storeEntity.getHas_park())) {
			ivFreePark.setSelected(true);
			ivFreePark.setClickable(false);
		} else if ("N".equals(storeEntity.getHas_park())) {
			ivFreePark.setSelected(false);
			ivFreePark.setClickable(false);
		} else {
			ivFreePark.setClickable(true);
		}
	}

	PhotoUploader uploadBusiness;

	public PhotoUploader getUploadBusiness() {
		if (uploadBusiness == null) {
			uploadBusiness = new PhotoUploader();
		}
		return uploadBusiness;
	}

	@Override
	public void onResult(boolean isSuccess, List<PhotoInfoEntity> photoItems) {
		if (isSuccess) {
			getPhotos().addAll(photoItems);
		} else {
			AlertUtils.showToast(this,
					R.string.tips_error_network_error);
		}
		refreshPhotoViews();
		if (loadingDialog != null) {
			loadingDialog.dismissProgress();
			loadingDialog = null;
		}
	}

	/**
	 * Checks run in order and stop at the first failure: location, then a store choice, then store
	 * name and phone, which are checked only for a fixed store.
	 */
	private void submit() {
		String loc = tvLocation.getText().toString();
		String store = tvStore.getText().toString();
		String phone = etPhone.getText().toString();
		String address = etAddress.getText().toString();
		String business = tvBusinessHours.getText().toString();
		if (TextUtils.isEmpty(loc)) {
			AlertUtils.showToast(this, "请选择所在地");
			return;
		}
		if (tvFixStore.isSelected()) {
			fixStoreFlag = "Y";
		} else if (tvNoStore.isSelected()) {
			fixStoreFlag = "N";
		} else {
			AlertUtils.showToast(this, "请选择驻店情况");
			return;
		}
		if ("Y".equals(fixStoreFlag)) {
			if(TextUtils.isEmpty(store)){
				AlertUtils.showToast(this, "请选择所在门店");
				return;
			}

			if(TextUtils.isEmpty(phone)){
				AlertUtils.showToast(this, "请填写门店电话");
				return;
			}

			if (ivFreePark.isSelected()) {
				hasPark = "Y";
			} else {
				hasPark = "N";
			}
			if (ivFreeWifi.isSelected()) {
				hasWifi = "Y";
			} else {
				hasWifi = "N";
			}
		} else {
			// A no-store application is sent with store id 0 whatever store was picked earlier.
			storeId = 0;
		}
		JoinArtistExtraStoreEntity storeEntity = new JoinArtistExtraStoreEntity();
		storeEntity.setProvince(province);
		storeEntity.setCity(city);
		storeEntity.setDistrict(district);
		storeEntity.setCity_code(cityCode);
		storeEntity.setFix_store(fixStoreFlag);
		// A fixed store with no id but a non-empty name is also sent as a user-defined store
		// carrying that name.
		if("Y".equals(fixStoreFlag) && storeId <=0 && !TextUtils.isEmpty(store)){
			JoinArtistExtraStoreEntity.Userdefine userdefine = storeEntity.new Userdefine();
			userdefine.setStore_name(store);
			storeEntity.setUser_defined(userdefine);
		}
		storeEntity.setStore_id(storeId);
		// store info
		storeEntity.setStore_photos(getPhotos());
		storeEntity.setStore_address(address);
		storeEntity.setStore_phone(phone);
		storeEntity.setOpen_hours(business);
		storeEntity.setIs_park(hasPark);
		storeEntity.setIs_wifi(hasWifi);
		// The store info is stored on the entity from the launching Intent and then submitted
		// along with it.
		joinArtistEntity.setStore_connect_info(storeEntity);

		if (isEditing) {
			new ArtisanBusiness().updateArtisanInfo(joinArtistEntity, this);
		} else {
			new ArtisanBusiness().joinArtist(joinArtistEntity, this);
		}
	}

	@Override
	public void onSuccess(JoinArtistResultEntity result) {
		// In join mode the success path also opens EditWorksActivity before this screen finishes;
		// both modes close the form.
		if (isEditing) {
			AlertUtils.showToast(this, "设计师档案更新成功~");
		} else {
			AlertUtils.showToast(this, "恭喜成为悦享手艺人，马上发布作品吧~");
			startActivity(new Intent(this, EditWorksActivity.class));
		}
		finish();

	}

	@Override
	public void onFailure(StateException e) {
		// Failures are handed to ErrorHandler and the form stays open for another try.
		ErrorHandler.handleError(this, e);
	}

    @Override
    public void onTimeRangeSet(TimePicker timePicker, int startHour, int startMinute, TimePicker timePicker2, int endHour, int endMinute) {
        // Encodes each time as hour times 100 plus minute, so 9:30 becomes 930 and 18:05 becomes
        // 1805; a start after the end is rejected, and equal times are accepted.
        int startTime = startHour * 100 + startMinute;
        int endTime = endHour * 100 + endMinute;
        if (startTime > endTime) {
            AlertUtils.showToast(this, "结束时间不可早于开始时间");
        } else {
            // Formats with two-digit fields, so 9 and 5 minutes is shown as 09:05.
            tvBusinessHours.setText(String.format("%02d:%02d - %02d:%02d", startHour, startMinute, endHour, endMinute));
        }
    }

}
