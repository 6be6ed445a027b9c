/*
 * Lets the user search by keyword for either a store or an artisan, and passes the chosen item on.
 * The runtime type of the searchStoreArtist intent extra decides which. initData fixes the mode,
 * sets the title and hint, and wires the search field so that both the keyboard search action and
 * every text change call search. search sends the query to the store or artisan API, and each
 * successful reply replaces the list adapter. Picking a store copies its details into the
 * join-artist entity and opens either the artisan picker or the store archives screen. Picking an
 * artisan returns it as the result, and the new-store button carries the typed name to the store
 * archives screen instead.
 */
package net.dortalix.peace.ui.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.peace.help.utils.AlertUtils;

import java.util.ArrayList;
import java.util.List;

import net.dortalix.peace.R;
import net.dortalix.peace.base.BaseFragmentActivity;
import net.dortalix.peace.base.StateException;
import net.dortalix.peace.business.ArtisanApi;
import net.dortalix.peace.business.StoreSearchBusiness;
import net.dortalix.peace.callback.ResponseCallback;
import net.dortalix.peace.common.AppKeys;
import net.dortalix.peace.entity.ArtisanInfoEntity;
import net.dortalix.peace.entity.JoinArtistEntity;
import net.dortalix.peace.entity.JoinArtistExtraStoreEntity;
import net.dortalix.peace.entity.PhotoInfoEntity;
import net.dortalix.peace.entity.SearchArtistIntentExtraEntity;
import net.dortalix.peace.entity.SearchStoreEntity;
import net.dortalix.peace.entity.SearchStoreIntentExtraEntity;
import net.dortalix.peace.entity.StoreEntity;
import net.dortalix.peace.entity.result.ApplyUpdateArtisanInfoResultEntity.ApplyUpdateArtisanInfoDataEntity;
import net.dortalix.peace.entity.result.SearchArtistResultEntity;
import net.dortalix.peace.entity.result.SearchStoreResultEntity;
import net.dortalix.peace.ui.adapter.SearchArtistAdapter;
import net.dortalix.peace.ui.adapter.SearchStoreAdapter;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 选择门店（包含手艺人）
 */
public class SelectStoreActivity extends BaseFragmentActivity implements AdapterView.OnItemClickListener {

    @ViewInject(R.id.iv_back)
    private ImageView backButton;

    /**
     * Starts a new store from the typed text. Its background color is switched in afterTextChanged
     * depending on whether the search field is empty.
     */
    @ViewInject(R.id.new_store)
    private TextView newStoreButton;

    @ViewInject(R.id.tv_navi_title)
    private TextView titleView;

    @ViewInject(R.id.et_search)
    private EditText searchInput;

    @ViewInject(R.id.listView)
    private ListView listView;

    /**
     * Set only in store mode; supplies the province, city and district codes for every store
     * search.
     */
    private SearchStoreIntentExtraEntity storeSearchExtra;

    /**
     * Set only in artisan mode; supplies the store code for every artisan search.
     */
    private SearchArtistIntentExtraEntity artistSearchExtra;

    private SearchStoreAdapter storeAdapter;

    private SearchArtistAdapter artistAdapter;

    /**
     * Latest store results. Each successful store search replaces it, and store item clicks index
     * into it.
     */
    private List<StoreEntity> stores;

    /**
     * Latest artisan results. Each successful artisan search replaces it, and artisan item clicks
     * index into it.
     */
    private List<ArtisanInfoEntity> artisans;

    private JoinArtistEntity joinArtist;

    private ApplyUpdateArtisanInfoDataEntity applyUpdateInfo;

    private static final int MODE_STORE = 1;

    private static final int MODE_ARTIST = 2;

    /**
     * Stays 0 until initData recognises the extra. search treats any value other than MODE_STORE
     * as artisan mode.
     */
    private int mode = 0;

    @Override
    protected Object getContentLayout() {
        return R.layout.select_store_activity;
    }

    /**
     * 初始化相关数据
     */
    @Override
    protected void initData() {
        super.initData();
        Intent intent = getIntent();
        if (intent == null) {
            finish();
        } else {
            // Read before the mode check because the new-store button forwards them in either
            // mode.
            joinArtist = (JoinArtistEntity) getIntent().getSerializableExtra(AppKeys.IntentExtras.joinArtistEntity);
            applyUpdateInfo = (ApplyUpdateArtisanInfoDataEntity) getIntent().getSerializableExtra(AppKeys.IntentExtras.updateArtistExtraEntity);
            // Only the runtime type of this extra decides the mode. A missing extra or one of any
            // other type closes the screen before any listener is attached.
            if (intent.getSerializableExtra(AppKeys.IntentExtras.searchStoreArtist) instanceof SearchStoreIntentExtraEntity) {
                mode = MODE_STORE;
                storeSearchExtra = (SearchStoreIntentExtraEntity)intent.getSerializableExtra(AppKeys.IntentExtras.searchStoreArtist);
                titleView.setText("所在门店");
                searchInput.setHint("输入店铺名称");
            } else if (intent.getSerializableExtra(AppKeys.IntentExtras.searchStoreArtist) instanceof SearchArtistIntentExtraEntity) {
                mode = MODE_ARTIST;
                artistSearchExtra = (SearchArtistIntentExtraEntity)intent.getSerializableExtra(AppKeys.IntentExtras.searchStoreArtist);
                titleView.setText("关联手艺人");
                searchInput.setHint("输入手艺人名字");
            } else {
                finish();
                return;
            }
            searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {

                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        search();
                    }
                    // Returning false also lets the editor carry out its own handling of the
                    // action.
                    return false;
                }
            });
            searchInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Each edit sends its own request, and each successful reply replaces the list
                    // adapter.
                    search();
                    // The button color tracks the field because onClick ignores the new-store
                    // button while the field is empty.
                    if (TextUtils.isEmpty(searchInput.getText())) {
                        newStoreButton.setBackgroundColor(0xffbebebe);
                    } else {
                        newStoreButton.setBackgroundColor(0xff8b9ce9);

                    }
                }
            });

            listView.setOnItemClickListener(this);
        }
    }

    /**
     * 搜索
     */
    private void search() {
        String content = searchInput.getText().toString();
        // Empty text sends no request, so clearing the field leaves the previous results on
        // screen.
        if (!TextUtils.isEmpty(content)) {
            if (MODE_STORE == mode) {
                searchStores(content);
            } else {
                searchArtists(content);
            }
        }
    }

    /**
     * 搜索手艺人
     */
    private void searchArtists(String content) {
        ArtisanApi api = new ArtisanApi();
        api.searchArtist(artistSearchExtra.getStoreCode(), content, new ResponseCallback<SearchArtistResultEntity>() {
            @Override
            public void onSuccess(SearchArtistResultEntity data) {
                List<ArtisanInfoEntity> list = data.getData();
                // A null list keeps the previous results, and onFailure does nothing, so a failed
                // search also leaves them in place.
                if (list != null) {
                    artisans = list;
                    artistAdapter = new SearchArtistAdapter(SelectStoreActivity.this);
                    artistAdapter.addData(artisans);
                    listView.setAdapter(artistAdapter);
                }
            }

            @Override
            public void onFailure(StateException e) {
            }
        });
    }

    /**
     * 搜索门店
     */
    private void searchStores(String content) {
        StoreSearchBusiness storeSearch = new StoreSearchBusiness();
        // The request combines the region codes from the intent extra with the typed keyword.
        SearchStoreEntity store=new SearchStoreEntity();
        store.setCity(storeSearchExtra.getCityCode());
        store.setProvince(storeSearchExtra.getPronviceCode());
        store.setDistrict(storeSearchExtra.getDistrictCode());
        store.setStore_keyword(content);
        storeSearch.searchStores(store, new ResponseCallback<SearchStoreResultEntity>() {
            @Override
            public void onSuccess(SearchStoreResultEntity simpleEntity) {
                List<StoreEntity> list = simpleEntity.getData();
                if (list != null) {
                    stores = list;
                    storeAdapter = new SearchStoreAdapter(SelectStoreActivity.this);
                    storeAdapter.addData(stores);
                    listView.setAdapter(storeAdapter);
                }
            }

            @Override
            public void onFailure(StateException e) {
            }
        });
    }

    /**
     * 按钮点击事件处理
     */
    @Event({R.id.iv_back, R.id.new_store})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.new_store:
                String store = searchInput.getText().toString();
                // With an empty field the button does nothing.
                if(!TextUtils.isEmpty(store)){
                    Intent intent = new Intent(SelectStoreActivity.this, StoreArchivesActivity.class);
                    intent.putExtra(AppKeys.IntentExtras.joinArtistEntity, joinArtist);
                    if (applyUpdateInfo != null) {
                        intent.putExtra(AppKeys.IntentExtras.updateArtistExtraEntity, applyUpdateInfo);
                    }
                    // The typed text goes to the archives screen as the new store name. This
                    // screen then closes, so pressing back from there skips the search.
                    intent.putExtra(AppKeys.IntentExtras.newStoreEntity, store);
                    startActivity(intent);
                    finish();
                }
                break;
        }
    }

    /**
     * 条目点击事件处理
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (MODE_STORE == mode) {
            // The adapter item id is used as the index into the latest store results.
            StoreEntity store = stores.get((int)id);
            // The chosen store is set as this screen's result before it finishes, even though the
            // flow goes on in a newly started screen.
            setResult(RESULT_OK, new Intent().putExtra(AppKeys.IntentExtras.searchStoreArtist, store));
            Intent intent = null;
            // Stores whose flag is "Y", in any letter case, lead to the artisan picker; every
            // other store leads straight to the store archives screen.
            if ("Y".equalsIgnoreCase(store.getHas_claim_artisan())) {
                intent = new Intent(this, SelectArtisanActivity.class);
            } else {
                intent = new Intent(this, StoreArchivesActivity.class);
            }
            // joinArtist is dereferenced here, so store mode needs it in the intent. A missing
            // store connection block shows a toast and leaves this screen open without starting
            // the next one.
            JoinArtistExtraStoreEntity joinArtistStore = joinArtist.getStore_connect_info();
            if (joinArtistStore == null) {
                AlertUtils.showToast(this, "无法获取门店信息");
                return;
            }
            joinArtistStore.setStore_name(store.getName());
            joinArtistStore.setStore_id(store.getStore_id());
            joinArtistStore.setStore_address(store.getAddress());
            joinArtistStore.setStore_phone(store.getPhone());
            List<String> photos = store.getPhotos();
            // Each photo URL is wrapped in a PhotoInfoEntity. With a null or empty list the store
            // connection keeps whatever photos it already had.
            if (photos != null && photos.size() > 0) {
                List<PhotoInfoEntity> photoInfos = new ArrayList<PhotoInfoEntity>();
                for (String photo : photos) {
                    PhotoInfoEntity photoInfo = new PhotoInfoEntity();
                    photoInfo.setImg_url(photo);
                    photoInfos.add(photoInfo);
                }
                joinArtistStore.setStore_photos(photoInfos);
            }
            joinArtistStore.setOpen_hours(store.getHours());
            joinArtistStore.setIs_wifi(store.getHas_wifi());
            joinArtistStore.setIs_park(store.getHas_park());
            joinArtist.setStore_connect_info(joinArtistStore);
            // The filled-in entity rides on the intent, and the next screen reads it under the
            // same key.
            intent.putExtra(AppKeys.IntentExtras.joinArtistEntity, joinArtist);
            if (applyUpdateInfo != null) {
                intent.putExtra(AppKeys.IntentExtras.updateArtistExtraEntity, applyUpdateInfo);
            }
            startActivity(intent);
            finish();
        } else {
            // Artisan mode returns the chosen artisan to the caller and closes without opening
            // another screen.
            ArtisanInfoEntity artisan = artisans.get((int)id);
            setResult(RESULT_OK, new Intent().putExtra(AppKeys.IntentExtras.searchStoreArtist, artisan));
            finish();
        }
    }
}
