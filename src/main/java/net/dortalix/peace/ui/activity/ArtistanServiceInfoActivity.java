/*
 * Collects the service details an artisan applicant submits: a certification type, a
 * province/city/district, and whether they work from a fixed store. It sends them either as a new
 * application or as an update to an existing profile. initData reads the JoinArtistEntity from the
 * launching intent; when an update extra is also present, it prefills the screen and marks the
 * session as an update. The location picker returns through onActivityResult, and goToSelectStore
 * hands the partly filled entity to SelectStoreActivity. submitForm repeats the same validation
 * before calling ArtisanBusiness, and the activity itself is the ResponseCallback, so onSuccess
 * and onFailure close the loading dialog that submitForm opened.
 */
package net.dortalix.peace.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.peace.help.utils.AlertUtils;

import java.util.ArrayList;
import java.util.Collections;

import net.dortalix.peace.R;
import net.dortalix.peace.callback.ResponseCallback;
import net.dortalix.peace.base.BaseFragmentActivity;
import net.dortalix.peace.base.StateException;
import net.dortalix.peace.business.ArtisanBusiness;
import net.dortalix.peace.common.AppKeys;
import net.dortalix.peace.entity.JoinArtistEntity;
import net.dortalix.peace.entity.JoinArtistExtraStoreEntity;
import net.dortalix.peace.entity.SearchStoreIntentExtraEntity;
import net.dortalix.peace.entity.result.ApplyUpdateArtisanInfoResultEntity;
import net.dortalix.peace.entity.result.JoinArtistResultEntity;
import net.dortalix.peace.ui.view.ConfirmDialog;
import net.dortalix.peace.ui.view.LoadingDialog;
import net.dortalix.peace.ui.view.WheelDialog;
import net.dortalix.peace.ui.view.WheelView;
import net.dortalix.peace.utils.ErrorHandler;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 成为最喜手艺人，选择认证类型、服务城市和门店的页面
 */
public class ArtistanServiceInfoActivity extends BaseFragmentActivity implements ResponseCallback<JoinArtistResultEntity> {
    /**
     * Request code for the province/city/district picker; onActivityResult reads the chosen
     * location only when the result carries this code.
     */
    public static final int REQUEST_SELECT_LOCATION = 0x68;
    public static final int REQUEST_CODE_STORE = 0x69;
    @ViewInject(R.id.tv_artist_type)
    private TextView artistTypeText;
    @ViewInject(R.id.tv_location)
    private TextView locationText;
    @ViewInject(R.id.tv_store)
    private TextView storeText;
    @ViewInject(R.id.tv_fix_store)
    private TextView fixStoreView;
    @ViewInject(R.id.tv_no_store)
    private TextView noStoreView;
    @ViewInject(R.id.layout_store_info)
    private View storeInfoLayout;
    /**
     * Application payload taken from the launching intent. goToSelectStore and submitForm write
     * the industry and store info into it without a null check, so the intent must supply it.
     */
    private JoinArtistEntity artistEntity;
    /**
     * 从更新档案页面进入时传入的档案信息
     */
    private ApplyUpdateArtisanInfoResultEntity.ApplyUpdateArtisanInfoDataEntity existingInfo;
    /**
     * "Y" for a fixed store and "N" for none. It is recomputed from the two toggle views each time
     * it is needed, rather than updated on click.
     */
    private String fixStore;
    /**
     * Names come either from the picker result or from the existing profile. They are shown joined
     * together and sent in the store info.
     */
    private String province, city, district;
    /**
     * Only the picker fills provinceCode and districtCode; populateInfo sets just cityCode, so
     * after prefill the other two stay null until a new location is picked.
     */
    private String provinceCode, cityCode, districtCode;
    /**
     * 1-based index into R.array.artist_type, where 0 means nothing chosen. For example, picking
     * the third wheel entry (index 2) stores 3.
     */
    private int industry;
    /**
     * 0 when no store is chosen; it is reset to 0 whenever the location changes or "no store" is
     * selected.
     */
    private long storeId;
    /**
     * Chooses between updateArtisanInfo and joinArtist in submitForm, and picks the toast and
     * follow-up screen in onSuccess.
     */
    private boolean isUpdate;

    @Override
    protected Object getContentLayout() {
        return R.layout.artisan_service_info_activity;
    }

    @Override
    protected void initData() {
        super.initData();
        // Default service mode is fixed store; populateInfo may override it when a profile is
        // being edited.
        fixStoreView.setSelected(true);
        noStoreView.setSelected(false);
        artistEntity = (JoinArtistEntity) getIntent().getSerializableExtra(AppKeys.IntentExtras.joinArtistEntity);
        existingInfo = (ApplyUpdateArtisanInfoResultEntity.ApplyUpdateArtisanInfoDataEntity) getIntent().getSerializableExtra(
                AppKeys.IntentExtras.updateArtistExtraEntity);
        if (existingInfo != null) {
            isUpdate = true;
            populateInfo(existingInfo);
        } else {
            isUpdate = false;
        }
    }

    private void populateInfo(ApplyUpdateArtisanInfoResultEntity.ApplyUpdateArtisanInfoDataEntity data) {
        // populate type
        String[] types = ArtistanServiceInfoActivity.this.getResources().getStringArray(R.array.artist_type);
        int type = data.getIndustry();
        // Industry is 1-based, so value n shows types[n - 1]. With four types, industry 4 shows
        // types[3], while 0 or 5 leaves the label blank and industry at 0.
        if (type > 0 && types.length >= type) {
            artistTypeText.setText(types[type - 1]);
            industry = type;
        }

        // 设置地址信息
        ApplyUpdateArtisanInfoResultEntity.ApplyUpdateArtisanInfoExtraEntity entity = data.getStore_connect_info();
        if (entity != null) {
            province = entity.getProvince();
            city = entity.getCity();
            district = entity.getDistrict();
            cityCode = entity.getCity_code();
            // Parts are joined with no separator and empty parts are skipped, giving the same form
            // as the picker path's province + city + district.
            String location = "";
            if (!TextUtils.isEmpty(province)) {
                location += province;
            }
            if (!TextUtils.isEmpty(city)) {
                location += city;
            }
            if (!TextUtils.isEmpty(district)) {
                location += district;
            }
            locationText.setText(location);
            
            // Any value other than "Y", including null, is handled as no fixed store.
            if ("Y".equals(entity.getFix_store())) {
                fixStoreView.setSelected(true);
                noStoreView.setSelected(false);
                storeInfoLayout.setVisibility(View.VISIBLE);
                storeText.setText(entity.getStore_name());
                storeId = entity.getStore_id();
            }else{
            	fixStoreView.setSelected(false);
                noStoreView.setSelected(true);
                storeInfoLayout.setVisibility(View.GONE);
                storeText.setText("");
                storeId = entity.getStore_id();
            }
        }
    }

    @Event(value = { R.id.back, R.id.ok, R.id.tv_artist_type, R.id.iv_select_artist_type, R.id.layout_location, R.id.layout_store, R.id.layout_business_hours, R.id.tv_fix_store,
            R.id.tv_no_store, R.id.iv_free_park, R.id.iv_free_wifi, R.id.iv_pic1, R.id.iv_pic2, R.id.iv_pic3, R.id.iv_pic4, R.id.iv_pic5, R.id.iv_pic6,
            R.id.iv_pic7, R.id.iv_pic8, R.id.iv_pic9, R.id.iv_delete_pic1, R.id.iv_delete_pic2, R.id.iv_delete_pic3, R.id.iv_delete_pic4, R.id.iv_delete_pic5, R.id.iv_delete_pic6,
            R.id.iv_delete_pic7, R.id.iv_delete_pic8, R.id.iv_delete_pic9 })
    /**
     * 处理页面点击：返回、提交、选择认证类型、服务城市、服务方式和门店。
     */
    private void onClick(View v) {
        switch (v.getId()) {
        case R.id.back: // 返回，显示“放弃编辑内容”的提示框
            onBackPressed();
            break;
        case R.id.ok:// 校验后向服务器提交数据
            submitForm();
            break;
        case R.id.tv_artist_type:
        case R.id.iv_select_artist_type:
            showTypePicker();
            break;
        case R.id.layout_location:
            openLocationPicker();
            break;
        case R.id.tv_fix_store: {// 切换固定门店，选中时显示门店信息
            // The two mode views work as a pair: the other view takes this view's old state, then
            // this view flips. Exactly one stays selected as long as exactly one was selected
            // before; for example, fixed selected then tapped leaves no-store selected.
            noStoreView.setSelected(v.isSelected());
            v.setSelected(v.isSelected() ? false : true);
            if (v.isSelected()) {
                storeInfoLayout.setVisibility(View.VISIBLE);
            } else {
                storeInfoLayout.setVisibility(View.GONE);
            }
        }break;
        case R.id.tv_no_store: {// 切换无固定门店，选中时隐藏并清空门店信息
            fixStoreView.setSelected(v.isSelected());
            v.setSelected(v.isSelected() ? false : true);
            // Switching to no store also clears the shown store and storeId, so a store picked
            // earlier is not sent with "N".
            if (v.isSelected()) {
                storeInfoLayout.setVisibility(View.GONE);
                storeText.setText("");
                storeId = 0;
            } else {
                storeInfoLayout.setVisibility(View.VISIBLE);
            }
        }break;
        case R.id.layout_store:
	        goToSelectStore();
	        break;
        case R.id.iv_free_wifi:
        case R.id.iv_free_park:
            // These only flip their selected state; nothing in this class reads it.
            v.setSelected(v.isSelected() ? false : true);
            break;
        }
    }

    private void showTypePicker() {
        String[] types = ArtistanServiceInfoActivity.this.getResources().getStringArray(R.array.artist_type);
        ArrayList<String> list = new ArrayList<>();
        Collections.addAll(list, types);
        WheelDialog.getInstance().show(this, list, new WheelView.OnWheelSelectListener() {
            @Override
            public void onChanged(int index, String content) {
            }

            @Override
            public void onSelected(int index, String content) {
                artistTypeText.setText(content);
                industry = index + 1;
            }
        });
    }

    @Override
    public void onBackPressed() {
        String typeStr = artistTypeText.getText().toString();
        String placeStr = locationText.getText().toString();
        String storeStr = storeText.getText().toString();
        // Leaves at once when none of the three labels has text; otherwise the confirm dialog
        // decides whether to finish.
        if (TextUtils.isEmpty(placeStr) && TextUtils.isEmpty(typeStr) && TextUtils.isEmpty(storeStr)) {
            finish();
            return;
        }
        new ConfirmDialog().show(ArtistanServiceInfoActivity.this, R.string.tips_discard_edit_content,
                R.string.title_continue_edit, R.string.title_cancel_edit, new ConfirmDialog.ConfirmDialogListener() {

                    @Override
                    public void onConfirm() {
                        ArtistanServiceInfoActivity.this.finish();
                    }

                    @Override
                    public void onCancel() {
                    }
                });
    }

    private void goToSelectStore() {
        String typeStr = artistTypeText.getText().toString();
        String placeStr = locationText.getText().toString();
        // Same type, location and mode checks as submitForm, so the store page always receives a
        // service mode.
        if(TextUtils.isEmpty(typeStr)){
        	AlertUtils.showToast(this, "请选择认证类型");
        	return;
        }
        if(TextUtils.isEmpty(placeStr)){
        	AlertUtils.showToast(this, "请选择服务城市");
        	return;
        }
        if (fixStoreView.isSelected()) {
            fixStore = "Y";
        } else if (noStoreView.isSelected()) {
            fixStore = "N";
        } else {
            AlertUtils.showToast(this, "请选择服务方式");
            return;
        }
        // Stores the choices so far in artistEntity before leaving, so the store page receives the
        // type, location and service mode already gathered.
        JoinArtistExtraStoreEntity storeConnectInfo = new JoinArtistExtraStoreEntity();
        storeConnectInfo.setProvince(province);
        storeConnectInfo.setCity(city);
        storeConnectInfo.setDistrict(district);
        storeConnectInfo.setCity_code(cityCode);
        storeConnectInfo.setFix_store(fixStore);
        storeConnectInfo.setStore_id(storeId);
        artistEntity.setStore_connect_info(storeConnectInfo);
        artistEntity.setIndustry(industry);
        // 跳转至门店选择页面
        Intent intent = new Intent(this, SelectStoreActivity.class);
        SearchStoreIntentExtraEntity entity = new SearchStoreIntentExtraEntity();
        // Area codes limit the store search to the chosen location.
        entity.setPronviceCode(provinceCode);
        entity.setCityCode(cityCode);
        entity.setDistrictCode(districtCode);
        intent.putExtra(AppKeys.IntentExtras.searchStoreArtist, entity);
        intent.putExtra(AppKeys.IntentExtras.joinArtistEntity, artistEntity);
        // The profile extra is forwarded only in update mode.
        if (existingInfo != null) {
            intent.putExtra(AppKeys.IntentExtras.updateArtistExtraEntity, existingInfo);
        }
        startActivity(intent);
    }

    /**
     * 跳转到省市区选择页面
     */
    private void openLocationPicker() {
    	Intent intent = new Intent(this, PCDSelectorActivity.class);
    	startActivityForResult(intent, REQUEST_SELECT_LOCATION);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed pick leaves the current location and store unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_SELECT_LOCATION) {
                // 结果返回，获取所选的地址信息，并在页面上显示出来
                province = data.getStringExtra("province");
                city = data.getStringExtra("city");
                district = data.getStringExtra("district");
                provinceCode = data.getStringExtra("province_code");
                cityCode = data.getStringExtra("city_code");
                districtCode = data.getStringExtra("district_code");
                locationText.setText(province + city + district);
                // 地址变化后清空已选门店
                storeText.setText("");
                storeId = 0;
            } 
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 提交所有的已经填写好的信息至服务器
     */
    private void submitForm() {
        String typeStr = artistTypeText.getText().toString();
        String placeStr = locationText.getText().toString();
        String storeStr = storeText.getText().toString();
        
        if(TextUtils.isEmpty(typeStr)){
        	AlertUtils.showToast(this, "请选择认证类型");
        	return;
        }
        if(TextUtils.isEmpty(placeStr)){
        	AlertUtils.showToast(this, "请选择服务城市");
        	return;
        }
        if (fixStoreView.isSelected()) {
            fixStore = "Y";
        } else if (noStoreView.isSelected()) {
            fixStore = "N";
        } else {
            AlertUtils.showToast(this, "请选择服务方式");
            return;
        }

        // A fixed store needs a store name on screen. With "N" the form is sent with whatever
        // storeId holds.
        if ("Y".equals(fixStore) && TextUtils.isEmpty(storeStr)) {
            AlertUtils.showToast(this, "请选择所在门店");
            return;
        } else {// 向服务器提交数据
            JoinArtistExtraStoreEntity storeConnectInfo = new JoinArtistExtraStoreEntity();
            storeConnectInfo.setProvince(province);
            storeConnectInfo.setCity(city);
            storeConnectInfo.setDistrict(district);
            storeConnectInfo.setCity_code(cityCode);
            storeConnectInfo.setFix_store(fixStore);
            storeConnectInfo.setStore_id(storeId);
            artistEntity.setStore_connect_info(storeConnectInfo);
            artistEntity.setIndustry(industry);
            // 显示提交数据的进度提示框
            LoadingDialog.getInstance().show(ArtistanServiceInfoActivity.this);
            if (isUpdate) {
                new ArtisanBusiness().updateArtisanInfo(artistEntity, this);
            } else {
                new ArtisanBusiness().joinArtist(artistEntity, this);
            }
        }
    }

    @Override
    public void onSuccess(JoinArtistResultEntity result) {
        LoadingDialog.getInstance().dismiss();
        // Both branches open the main screen. A new applicant then also gets the works editor,
        // started after it so the editor is on top.
        if (isUpdate) {
            AlertUtils.showToast(this, "设计师档案更新成功~");
            goToMainPage();
        } else {
            AlertUtils.showToast(this, "恭喜成为最喜手艺人，马上发布作品吧~");
            goToMainPage();
            // 打开作品编辑页面
            startActivity(new Intent(this, EditWorksActivity.class));
        }
    }

    @Override
    public void onFailure(StateException error) {
        LoadingDialog.getInstance().dismiss();
        ErrorHandler.handle(this, error);
    }

    private void goToMainPage() {
        Intent intent = new Intent(this, MainFragmentActivity.class);
        // The tab index is passed as the string "3", not as an int.
        intent.putExtra(AppKeys.IntentExtras.mainhomeIndex, "3");
        startActivity(intent);
    }
}
