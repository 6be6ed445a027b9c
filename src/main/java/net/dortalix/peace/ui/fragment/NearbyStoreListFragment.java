/*
 * Lists nearby stores in a pull-to-refresh XListView for the channel of the hosting ShowActivity
 * and opens a store's detail page on tap. Both refresh and load-more go through loadStores. It
 * requests pages of 20 from NearbyStoreBusiness and, based on the returned current page, either
 * replaces or appends the adapter's data. The last response is kept so the next load-more knows
 * which page to ask for. The first load starts from onStart only when the fragment is visible and
 * the list is still empty.
 */
package net.dortalix.peace.ui.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import java.util.List;

import net.dortalix.peace.R;
import net.dortalix.peace.base.BaseFragment;
import net.dortalix.peace.base.StateException;
import net.dortalix.peace.business.NearbyStoreBusiness;
import net.dortalix.peace.callback.ResponseCallback;
import net.dortalix.peace.common.AppKeys;
import net.dortalix.peace.entity.StoreEntity;
import net.dortalix.peace.entity.result.NearbyStoreListResultEntity;
import net.dortalix.peace.ui.activity.ShowActivity;
import net.dortalix.peace.ui.activity.StoreDetailActivity;
import net.dortalix.peace.ui.adapter.NearbyStoreAdapter;
import net.dortalix.peace.ui.view.LoadingDialog;
import net.dortalix.peace.ui.view.XListView;

import org.xutils.view.annotation.ViewInject;

public class NearbyStoreListFragment extends BaseFragment implements AdapterView.OnItemClickListener, XListView.XListViewListener {

    @ViewInject(R.id.xlv_nearby)
    private XListView storeListView;
    @ViewInject(R.id.rl_empty)
    private RelativeLayout emptyLayout;

    private NearbyStoreAdapter adapter;

    private NearbyStoreBusiness storeService;

    /**
     * Creates the business object on first use and reuses it for every later request.
     */
    public NearbyStoreBusiness getStoreService() {
        if (storeService == null) {
            storeService = new NearbyStoreBusiness();
        }
        return storeService;
    }

    /**
     * The latest page response; its next-page number drives the following load-more.
     */
    private NearbyStoreListResultEntity lastResult;

    private String TAG = NearbyStoreListFragment.class.getSimpleName();


    @Override
    public int getLayoutId() {
        return R.layout.nearby_store_list_fragment;
    }

    @Override
    public void initViews() {
        super.initViews();
        // Load-more stays off until a response reports a next page that is not negative.
        storeListView.setPullLoadEnable(false);
        storeListView.setXListViewListener(this, TAG);
        adapter = new NearbyStoreAdapter(activity);
        storeListView.setAdapter(adapter);
        storeListView.setOnItemClickListener(this);

    }

    @Override
    public void onStart() {
        super.onStart();
        if (getUserVisibleHint()) {
            refreshIfEmpty();
        }
    }

    private void refreshIfEmpty() {
        // The null checks cover onStart running before initViews has set the adapter; an empty
        // adapter triggers startRefresh, which leads back to onRefresh.
        if (adapter != null && adapter.getCount() <= 0 && storeListView != null) {
            storeListView.startRefresh();
        }
    }

    @Override
    public void onRefresh() {
        loadStores(false);
    }

    @Override
    public void onLoadMore() {
        loadStores(true);
    }

    private void loadStores(boolean loadMore) {
        // A refresh always asks for page 1; load-more also falls back to page 1 when no earlier
        // page info exists.
        int nextPage = 1;
        if (loadMore) {
            if (lastResult != null && lastResult.getPage() != null) {
                nextPage = lastResult.getPage().getNextPage();
            }
        }
        LoadingDialog.getInstance().show(activity);
        // The cast requires the host activity to be a ShowActivity, which supplies the channel
        // type for the query.
        getStoreService().fetchNearbyStores(nextPage, 20, ((ShowActivity) activity).getChannelType(), new ResponseCallback<NearbyStoreListResultEntity>() {
            @Override
            public void onSuccess(NearbyStoreListResultEntity response) {
                LoadingDialog.getInstance().dismiss();
                if (storeListView != null) {
                    storeListView.stopRefresh();
                }
                if (adapter != null) {
                    // A current page of 1 or less replaces the list, so a refresh clears the stale
                    // stores; later pages are appended.
                    if (response.getPage().getCurrPage() <= 1) {
                        adapter.setDataList(response.getData());
                    } else {
                        adapter.addData(response.getData());
                    }
                }

                lastResult = response;

                if (storeListView != null) {

                    // a negative next page means there is nothing more to load
                    if (response.getPage().getNextPage() < 0) {
                        storeListView.setPullLoadEnable(false);
                    } else {
                        storeListView.setPullLoadEnable(true);
                    }
                    // The empty layout is attached only after a load has finished, so it is not
                    // shown before the first result arrives.
                    storeListView.setEmptyView(emptyLayout);
                }
            }

            @Override
            public void onFailure(StateException stateException) {
                LoadingDialog.getInstance().dismiss();
                if (storeListView != null) {
                    storeListView.stopRefresh();
                    // Both indicators are stopped here because a failure can come from either a
                    // refresh or a load-more.
                    storeListView.stopLoadMore();
                    storeListView.setEmptyView(emptyLayout);
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        List<StoreEntity> dataEntity = adapter.getDataList();

        // The row id is used as the index into the adapter's list, and an id past the end is
        // ignored.
        if ((dataEntity == null) || id >= dataEntity.size()) {
            return;
        }

        StoreEntity entity = dataEntity.get((int) id);
        // Only stores with a positive id open a detail page; the id is passed as a string extra.
        if (entity != null && entity.getStore_id() > 0) {
            startActivity(new Intent(activity, StoreDetailActivity.class).putExtra(AppKeys.IntentExtras.showStoreId, entity.getStore_id() + ""));
        }
    }


}
