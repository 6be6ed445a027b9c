/*
 * Lists the user's favorite works in a pull-to-refresh grid, loaded through
 * WorksApi.getFavorWorksList at 20 items per page. The first load waits until the fragment is
 * visible and its adapter exists and is empty; it is triggered from onStart or setUserVisibleHint
 * through loadIfEmpty. Each successful response is kept in favorResult. Its current page decides
 * between replacing and appending the grid contents, and its next page feeds the following pull-up
 * and switches pull-up on or off. A tap opens WorksDetailsActivity for the tapped work.
 */
package net.dortalix.peace.ui.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import net.dortalix.peace.R;
import net.dortalix.peace.base.BaseFragment;
import net.dortalix.peace.base.StateException;
import net.dortalix.peace.business.WorksApi;
import net.dortalix.peace.callback.ResponseCallback;
import net.dortalix.peace.common.AppKeys;
import net.dortalix.peace.entity.WorksEntity;
import net.dortalix.peace.entity.result.FavorWorksListResultEntity;
import net.dortalix.peace.ui.activity.WorksDetailsActivity;
import net.dortalix.peace.ui.adapter.WorksAdapter;
import net.dortalix.peace.ui.view.LoadingDialog;

import org.xutils.view.annotation.ViewInject;

public class FavorWorksFragment  extends BaseFragment implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<GridView> {
    @ViewInject(R.id.pullToRefreshGridView)
    private PullToRefreshGridView refreshGrid;

    @ViewInject(R.id.rl_empty)
    private RelativeLayout emptyView;

    private String tag = FavorWorksFragment.class.getSimpleName();
    private GridView gridView;
    private WorksAdapter adapter;
    private WorksApi favorBusiness;
    /**
     * Last successful response; while it is still null, a pull-up falls back to requesting page 1.
     */
    private FavorWorksListResultEntity favorResult;

    @Override
    public int getLayoutId() {
        return R.layout.favor_works_fragment;
    }

    /**
     * Creates the WorksApi lazily and returns the same instance afterwards.
     */
    public WorksApi getFavorBusiness(){
        if(favorBusiness ==null){
            favorBusiness = new WorksApi();
        }
        return favorBusiness;
    }

    @Override
    public void initViews(){
        super.initViews();
        gridView =  refreshGrid.getRefreshableView();
        gridView.setOnItemClickListener(this);
        // Pull-up stays off until a response says there is another page.
        refreshGrid.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        refreshGrid.setOnRefreshListener(this);
        adapter = new WorksAdapter(activity);
        gridView.setAdapter(adapter);
    }

    /**
     * Example: after a response whose next page is 2, loadWorks(true) requests page 2, while
     * loadWorks(false) always requests page 1.
     */
    private void loadWorks(boolean loadMore){
        int nextPage = 1;
        if(loadMore && favorResult !=null && favorResult.getPage() !=null){
            nextPage = favorResult.getPage().getNextPage();
        }
        getFavorBusiness().getFavorWorksList(nextPage,20,new ResponseCallback<FavorWorksListResultEntity>() {
            @Override
            public void onSuccess(FavorWorksListResultEntity entity) {
                LoadingDialog.getInstance().dismiss();
                if(refreshGrid !=null){
                    refreshGrid.onRefreshComplete();
                }
                if(adapter !=null){
                    // Page 1 or lower replaces the grid contents, so a pull-down drops any pages
                    // appended earlier; higher pages are appended.
                    if(entity.getPage().getCurrPage()<=1){
                        adapter.setDataList(entity.getData());
                    }else{
                        adapter.addData(entity.getData());
                    }
                }
                favorResult = entity;
                if(refreshGrid !=null){
                    // A negative next page marks the end of the list and leaves only pull-down
                    // active.
                    if(entity.getPage().getNextPage()<0){
                        refreshGrid.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }else{
                        refreshGrid.setMode(PullToRefreshBase.Mode.BOTH);
                    }
                    // Attaching the empty view only here keeps it hidden until the first response
                    // arrives, whether it succeeds or fails.
                    refreshGrid.setEmptyView(emptyView);
                }
            }

            @Override
            public void onFailure(StateException error) {
                LoadingDialog.getInstance().dismiss();
                if(refreshGrid !=null){
                    refreshGrid.onRefreshComplete();
                    refreshGrid.setEmptyView(emptyView);
                }
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        if(getUserVisibleHint())
            loadIfEmpty();
    }

    @Override
    public void setUserVisibleHint(boolean isVisible) {
        super.setUserVisibleHint(isVisible);
        if (isVisible) {
            loadIfEmpty();
        }
    }

    /**
     * Skips the load before initViews has created the adapter, and also when items are already
     * shown, so switching tabs keeps loaded data.
     */
    private void loadIfEmpty() {
        if (adapter == null)
            return;
        final int itemCount = adapter.getCount();
        if (itemCount <= 0)
            loadWorks(false);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The works id is read from the adapter's item at the clicked position and passed on
        // as a string.
        startActivity(new Intent(activity, WorksDetailsActivity.class).putExtra(AppKeys.IntentExtras.showWorksId, String.valueOf(((WorksEntity) adapter.getItem(position)).getWorks_id())));
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
        this.loadWorks(false);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
        this.loadWorks(true);
    }
}
