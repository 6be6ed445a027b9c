/*
 * Collects the extra details of a works post (location, store and artist) and sends the whole post
 * to the server. The post arrives as an EditWorksDataEntity in the launching intent, and initData
 * prefills the three text views from its connect info. Each picker opens with
 * startActivityForResult, and its answer lands in onActivityResult, which updates the fields and
 * views. The store search needs a location with a district, and the artist search needs a store.
 * submitWorks copies the fields into the connect info and either updates or creates the post; this
 * activity receives the result and opens the works details page on success.
 */
package net.dortalix.peace.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.peace.help.utils.AlertUtils;

import net.dortalix.peace.R;
import net.dortalix.peace.base.BaseFragmentActivity;
import net.dortalix.peace.base.StateException;
import net.dortalix.peace.business.WorksApi;
import net.dortalix.peace.callback.ResponseCallback;
import net.dortalix.peace.common.AppKeys;
import net.dortalix.peace.entity.ArtisanInfoEntity;
import net.dortalix.peace.entity.EditWorksDataEntity;
import net.dortalix.peace.entity.SearchArtistIntentExtraEntity;
import net.dortalix.peace.entity.SearchStoreIntentExtraEntity;
import net.dortalix.peace.entity.StoreEntity;
import net.dortalix.peace.entity.WorksExtraInfoEntity;
import net.dortalix.peace.entity.result.EditWorksResultEntity;
import net.dortalix.peace.utils.ErrorHandler;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 发布作品附加信息
 */
public class EditWorksExtraInfoActivity extends BaseFragmentActivity implements ResponseCallback<EditWorksResultEntity> {
    /**
     * Distinct request codes let onActivityResult tell which of the three pickers returned, since
     * all of them reply through that one method.
     */
    public static final int REQUEST_CODE_LOCATION = 0X68;
    public static final int REQUEST_CODE_STORE = 0X69;
    public static final int REQUEST_CODE_ARTIST = 0X6A;
    @ViewInject(R.id.back)
    private ImageView backView;
    @ViewInject(R.id.ok)
    private TextView okView;
    @ViewInject(R.id.tv_works_location)
    private TextView locationView;
    @ViewInject(R.id.tv_works_store)
    private TextView storeView;
    @ViewInject(R.id.tv_artist)
    private TextView artistView;
    /**
     * Location names and codes. provinceCode and districtCode are only filled by a location-picker
     * result; initData restores just the names and cityCode.
     */
    private String province;
    private String city;
    private String district;
    private String provinceCode;
    private String cityCode;
    private String districtCode;
    /**
     * Both ids stay 0 until set from existing connect info or a picker result; submitWorks treats
     * only values above 0 as a real selection.
     */
    private long storeId;
    private long artisanId;
    /**
     * Must be present in the launching intent, because initData reads it without a null check; it
     * is the object finally sent to the server.
     */
    private EditWorksDataEntity worksData;
    /**
     * Null when the post has no connect info yet; write through getConnectInfo, which creates it
     * on first use.
     */
    private WorksExtraInfoEntity connectInfo;

    @Override
    protected Object getContentLayout() {
        return R.layout.edit_works_exra_info_activity;
    }

    @Override
    protected void initData() {
        super.initData();
        worksData = (EditWorksDataEntity) getIntent().getSerializableExtra(AppKeys.IntentExtras.editWorksEntities);
        connectInfo = worksData.getWork_connect_info();
        if (connectInfo != null) {
            province = connectInfo.getProvince();
            city = connectInfo.getCity();
            district = connectInfo.getDistrict();
            cityCode = connectInfo.getCity_code();
            // Shows the three names joined with no separator, the same format used after a
            // location pick.
            locationView.setText(province + city + district);

            storeId = connectInfo.getStore_id();
            storeView.setText(connectInfo.getStore_name());

            artisanId = connectInfo.getArtisan_id();
            artistView.setText(connectInfo.getArtisan_name());
        }


    }

    /**
     * The icon and the text of each selector share one case, so tapping either opens the same
     * picker.
     */
    @Event({R.id.iv_back, R.id.tv_works_location, R.id.iv_select_works_location, R.id.tv_works_store, R.id.iv_select_works_store, R.id.tv_artist, R.id.iv_select_artist, R.id.ok})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.ok:
                submitWorks();
                break;
            case R.id.iv_back:
                // Goes through onBackPressed, which here only finishes the activity.
                onBackPressed();
                break;
            case R.id.iv_select_works_location:
            case R.id.tv_works_location:
                //选择位置
                startActivityForResult(new Intent(this, PCDSelectorActivity.class), REQUEST_CODE_LOCATION);
                break;
            case R.id.iv_select_works_store:
            case R.id.tv_works_store:
                //选择门店
                openStoreSearch();
                break;
            case R.id.iv_select_artist:
            case R.id.tv_artist:
                //选择艺术家
                openArtistSearch();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    private void openStoreSearch() {
        // Store search is scoped by area, so both a shown location and a district name are
        // required; otherwise a toast asks for the city first and nothing opens.
        if (TextUtils.isEmpty(locationView.getText()) || TextUtils.isEmpty(district)) {
            Toast.makeText(this, "请先选择所在城市", Toast.LENGTH_SHORT).show();
            return;
        }
        // The same search activity serves stores and artists; the extra's type and the request
        // code tell the two modes apart.
        Intent intent = new Intent(this, SearchStoreArtistActivity.class);
        SearchStoreIntentExtraEntity extraEntity = new SearchStoreIntentExtraEntity();
        extraEntity.setPronviceCode(provinceCode);
        extraEntity.setCityCode(cityCode);
        extraEntity.setDistrictCode(districtCode);
        intent.putExtra(AppKeys.IntentExtras.searchStoreArtist, extraEntity);
        startActivityForResult(intent, REQUEST_CODE_STORE);
    }

    private void openArtistSearch() {
        // Artists are searched within a store, so a shown store name is required before storeId is
        // passed on as it stands.
        if (TextUtils.isEmpty(storeView.getText())) {
            Toast.makeText(this, "请先关联门店", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(this, SearchStoreArtistActivity.class);
        SearchArtistIntentExtraEntity extraEntity = new SearchArtistIntentExtraEntity();
        extraEntity.setStoreCode(storeId);
        intent.putExtra(AppKeys.IntentExtras.searchStoreArtist, extraEntity);
        startActivityForResult(intent, REQUEST_CODE_ARTIST);
    }


    private void submitWorks() {
        // Location names and cityCode are always written, replacing what the connect info held;
        // provinceCode and districtCode are not set on it.
        getConnectInfo().setProvince(province);
        getConnectInfo().setCity(city);
        getConnectInfo().setDistrict(district);
        getConnectInfo().setCity_code(cityCode);
        // Ids are sent only when both a store and an artist were picked. Example: storeId 5 with
        // artisanId 0 falls to the else branch, so the store goes up as name text and the artist
        // name as null. Each branch leaves the other branch's fields with whatever values the
        // connect info already had.
        if (storeId > 0 && artisanId > 0) {
            getConnectInfo().setArtisan_id(artisanId);
            getConnectInfo().setStore_id(storeId);
        } else {
            // UserDefineEntity is an inner class, so it is created through the connect info
            // instance.
            WorksExtraInfoEntity.UserDefineEntity userDefineEntity = getConnectInfo().new UserDefineEntity();
            if (!TextUtils.isEmpty(storeView.getText().toString())) {
                userDefineEntity.setStore_name(storeView.getText().toString());
            } else {
                userDefineEntity.setStore_name(null);
            }
            if (!TextUtils.isEmpty(artistView.getText().toString())) {
                userDefineEntity.setArtisan_name(artistView.getText().toString());
            } else {
                userDefineEntity.setArtisan_name(null);
            }
            // The user-defined block is attached only when at least one name is shown; with both
            // empty it is set to null.
            if (!TextUtils.isEmpty(artistView.getText().toString()) || !TextUtils.isEmpty(storeView.getText().toString())) {
                getConnectInfo().setUser_defined(userDefineEntity);
            } else
                getConnectInfo().setUser_defined(null);
        }
        worksData.setWork_connect_info(getConnectInfo());
        WorksApi worksApi = new WorksApi();
        // A positive work id means the post already exists and is updated; otherwise a new post is
        // created. Both calls report back to onSuccess or onFailure here.
        if (worksData.getWork_id() > 0)
            worksApi.updateWorks(worksData, this);
        else
            worksApi.submitEditWorks(worksData, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled pickers change nothing; on RESULT_OK the data intent is read without a null
        // check.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_LOCATION) {
                province = data.getStringExtra("province");
                city = data.getStringExtra("city");
                district = data.getStringExtra("district");
                provinceCode = data.getStringExtra("province_code");
                cityCode = data.getStringExtra("city_code");
                districtCode = data.getStringExtra("district_code");
                // Picking a new location does not clear a store or artist chosen earlier.
                locationView.setText(province + city + district);
            } else if (requestCode == REQUEST_CODE_STORE) {
                StoreEntity store = (StoreEntity) data.getSerializableExtra(AppKeys.IntentExtras.searchStoreArtist);
                storeView.setText(store.getName());
                storeId = store.getStore_id();
            } else if (requestCode == REQUEST_CODE_ARTIST) {
                ArtisanInfoEntity artisanInfoEntity = (ArtisanInfoEntity) data.getSerializableExtra(AppKeys.IntentExtras.searchStoreArtist);
                artistView.setText(artisanInfoEntity.getArtist_name());
                // The artist's user id is what is stored and later sent as the artisan id.
                artisanId = artisanInfoEntity.getUser_id();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onSuccess(EditWorksResultEntity resultEntity) {
        AlertUtils.showToast(EditWorksExtraInfoActivity.this, "作品秀发布发布成功，马上去看看吧~");
        // An existing post keeps its own id; a new one takes the id from the response. Example:
        // worksData id 0 and response id 123 open the details page with the String "123". Without
        // response data the id stays at its non-positive value.
        long work_id = worksData.getWork_id();
        if (work_id <= 0 && resultEntity.getData() != null)
            work_id = resultEntity.getData().getWork_id();
        startActivity(new Intent(EditWorksExtraInfoActivity.this, WorksDetailsActivity.class)
                .putExtra(AppKeys.IntentExtras.showWorksId, "" + work_id));
        finish();
    }

    @Override
    public void onFailure(StateException stateException) {
        ErrorHandler.handleError(this, stateException);
    }

    /**
     * Every setter in submitWorks goes through here, so all writes land on one object, the same
     * one handed back to worksData before sending.
     */
    private WorksExtraInfoEntity getConnectInfo() {
        if (connectInfo == null)
            connectInfo = new WorksExtraInfoEntity();
        return connectInfo;
    }
}
