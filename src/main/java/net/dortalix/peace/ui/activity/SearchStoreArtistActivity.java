/*
 * Lets the user pick a store or an artist by name and returns the choice to the calling screen.
 * initData picks the mode from the type of the serializable intent extra and closes the screen if
 * it is neither. Each text change or search key press runs performSearch, which calls
 * StoreSearchBusiness or ArtisanApi and replaces the list adapter with the results. The result
 * goes back under the same extra key, either as a tapped list entry or, through the ok button, as
 * a new entity holding only the typed name.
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

import java.util.List;

import net.dortalix.peace.R;
import net.dortalix.peace.base.BaseFragmentActivity;
import net.dortalix.peace.base.StateException;
import net.dortalix.peace.business.ArtisanApi;
import net.dortalix.peace.business.StoreSearchBusiness;
import net.dortalix.peace.callback.ResponseCallback;
import net.dortalix.peace.common.AppKeys.IntentExtras;
import net.dortalix.peace.entity.ArtisanInfoEntity;
import net.dortalix.peace.entity.SearchArtistIntentExtraEntity;
import net.dortalix.peace.entity.SearchStoreEntity;
import net.dortalix.peace.entity.SearchStoreIntentExtraEntity;
import net.dortalix.peace.entity.StoreEntity;
import net.dortalix.peace.entity.result.SearchArtistResultEntity;
import net.dortalix.peace.entity.result.SearchStoreResultEntity;
import net.dortalix.peace.ui.adapter.SearchArtistAdapter;
import net.dortalix.peace.ui.adapter.SearchStoreAdapter;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 单独的关联门店/关联手艺人界面
 */
public class SearchStoreArtistActivity extends BaseFragmentActivity implements AdapterView.OnItemClickListener {
	
	/**
	 * The two modes stored in searchType; every branch below tests for TYPE_STORE and treats any
	 * other value as artist mode.
	 */
	private static final int TYPE_STORE = 1;
	private static final int TYPE_ARTIST = 2;

	@ViewInject(R.id.iv_back)
	private ImageView backButton;
	@ViewInject(R.id.tv_navi_title)
	private TextView titleView;
	@ViewInject(R.id.et_search)
	private EditText searchInput;
	@ViewInject(R.id.listView)
	private ListView resultList;
	
	private SearchStoreIntentExtraEntity storeExtra;
	private SearchArtistIntentExtraEntity artistExtra;
	private SearchStoreAdapter storeAdapter;
	private SearchArtistAdapter artistAdapter;
	private List<StoreEntity> storeList;
	private List<ArtisanInfoEntity> artistList;
	
	/**
	 * Stays 0 only if initData closes the screen; otherwise it is set to one of the two modes.
	 */
	private int searchType = 0;

	@Override
	protected Object getContentLayout() {
		return R.layout.search_store_artist_activity;
	}

	@Override
	protected void initData() {
		super.initData();
		Intent intent = getIntent();
		if(intent == null) {
			finish();
		} else {
			// The class of the single extra decides the mode, its title and hint, and which of
			// storeExtra or artistExtra is set.
			if(intent.getSerializableExtra(IntentExtras.searchStoreArtist) instanceof SearchStoreIntentExtraEntity) {
				searchType = TYPE_STORE;
				storeExtra = (SearchStoreIntentExtraEntity) intent.getSerializableExtra(IntentExtras.searchStoreArtist);
				titleView.setText("关联门店");
				searchInput.setHint("输入店铺名称");
			} else if(intent.getSerializableExtra(IntentExtras.searchStoreArtist) instanceof SearchArtistIntentExtraEntity) {
				searchType = TYPE_ARTIST;
				artistExtra = (SearchArtistIntentExtraEntity) intent.getSerializableExtra(IntentExtras.searchStoreArtist);
				titleView.setText("关联手艺人");
				searchInput.setHint("输入手艺人名字");
			} else {
				finish();
				return;
			}
			searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {

				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					// Only the search action triggers a search; returning false leaves the key's
					// normal handling in place.
					if(actionId == EditorInfo.IME_ACTION_SEARCH) {
						performSearch();
					}
					return false;
				}
			});
			searchInput.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					// Searches on every edit, so each keystroke sends a new request.
					performSearch();
				}
			});
			resultList.setOnItemClickListener(this);
		}
	}
	
	private void performSearch() {
		String searchKeyword = searchInput.getText().toString();
		// Nothing is sent for empty text, for example after the field is cleared.
		if(!TextUtils.isEmpty(searchKeyword)) {
			if(TYPE_STORE == searchType){
				searchStores(searchKeyword);
			} else {
				searchArtists(searchKeyword);
			}
		}
	}

	private void searchArtists(String searchKeyword) {
		// The artist search is limited to the store code carried in the intent extra.
		new ArtisanApi().searchArtist(artistExtra.getStoreCode(), searchKeyword, new ResponseCallback<SearchArtistResultEntity>() {
			
			@Override
			public void onSuccess(SearchArtistResultEntity entity) {
				List<ArtisanInfoEntity> data = entity.getData();
				if(data != null) {
					artistList = data;
					// Each response with data gets a new adapter and replaces the list; a null
					// data list leaves the previous results shown.
					artistAdapter = new SearchArtistAdapter(SearchStoreArtistActivity.this);
					artistAdapter.addData(artistList);
					resultList.setAdapter(artistAdapter);
				}
			}
			
			@Override
			public void onFailure(StateException e) {
				
			}
		});
	}

	private void searchStores(String searchKeyword) {
		StoreSearchBusiness storeSearch = new StoreSearchBusiness();
		SearchStoreEntity entity = new SearchStoreEntity();
		// The store search is limited to the province, city and district codes from the intent
		// extra.
		entity.setCity(storeExtra.getCityCode());
		entity.setProvince(storeExtra.getPronviceCode());
		entity.setDistrict(storeExtra.getDistrictCode());
		entity.setStore_keyword(searchKeyword);
		storeSearch.searchStores(entity, new ResponseCallback<SearchStoreResultEntity>() {
			
			@Override
			public void onSuccess(SearchStoreResultEntity entity) {
				List<StoreEntity> data = entity.getData();
				if(data != null) {
					storeList = data;
					storeAdapter = new SearchStoreAdapter(SearchStoreArtistActivity.this);
					storeAdapter.addData(storeList);
					resultList.setAdapter(storeAdapter);
				}
			}
			
			@Override
			public void onFailure(StateException e) {

			}
		});
	}

	@Event({ R.id.iv_back, R.id.ok})
	private void onClick(View view) {
		switch (view.getId()) {
		case R.id.ok:
			String searchKeyword = searchInput.getText().toString();
			// Ok returns a new entity carrying only the typed name, so a name that is not in the
			// results can still be used; empty text does nothing.
			if(!TextUtils.isEmpty(searchKeyword)) {
				if(TYPE_STORE==searchType) {
					StoreEntity store = new StoreEntity();
					store.setName(searchKeyword);
					setResult(RESULT_OK, new Intent().putExtra(IntentExtras.searchStoreArtist, store));
					finish();
				} else {
					ArtisanInfoEntity artist = new ArtisanInfoEntity();
					artist.setArtist_name(searchKeyword);
					setResult(RESULT_OK, new Intent().putExtra(IntentExtras.searchStoreArtist, artist));
					finish();
				}
			}
			break;
		case R.id.iv_back:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if(TYPE_STORE == searchType) {
			// The entry is looked up by the row id cast to int, from the list that the last
			// successful search stored.
			StoreEntity store = storeList.get((int)id);
			setResult(RESULT_OK, new Intent().putExtra(IntentExtras.searchStoreArtist, store));
			finish();
		} else {
			ArtisanInfoEntity artist = artistList.get((int)id);
			setResult(RESULT_OK, new Intent().putExtra(IntentExtras.searchStoreArtist, artist));
			finish();
		}
	}
}
