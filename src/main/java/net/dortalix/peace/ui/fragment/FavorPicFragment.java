/*
 * Shows the user's favorite pictures in a pull-to-refresh grid, fetched page by page through
 * WorksApi.getPicList with 20 items per page. Loading starts lazily: onStart and
 * setUserVisibleHint both go through loadIfEmpty, which fetches page 1 only once the adapter
 * exists and is still empty. Pull-down reloads page 1, and pull-up asks for the next page recorded
 * in favorResult. favorResult is the last successful response, and it also decides whether pull-up
 * stays available. Tapping a cell opens BitmapDetailActivity with the photos of the grid and the
 * tapped position.
 */
package net.dortalix.peace.ui.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.util.ArrayList;
import java.util.List;

import net.dortalix.peace.R;
import net.dortalix.peace.base.BaseFragment;
import net.dortalix.peace.base.StateException;
import net.dortalix.peace.business.WorksApi;
import net.dortalix.peace.callback.ResponseCallback;
import net.dortalix.peace.common.AppKeys;
import net.dortalix.peace.entity.BitmapDetailEntity;
import net.dortalix.peace.entity.PhotoURLEntity;
import net.dortalix.peace.entity.result.PicListResultEntity;
import net.dortalix.peace.ui.activity.BitmapDetailActivity;
import net.dortalix.peace.ui.adapter.PicAdapter;
import net.dortalix.peace.ui.view.LoadingDialog;

import org.xutils.view.annotation.ViewInject;

public class FavorPicFragment extends BaseFragment implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<GridView> {
    @ViewInject(R.id.pullToRefreshGridView)
    private PullToRefreshGridView refreshGrid;

    @ViewInject(R.id.rl_empty)
    private RelativeLayout emptyView;

    private String tag = FavorPicFragment.class.getSimpleName();
    private GridView gridView;
    private PicAdapter adapter;
    private WorksApi favorBusiness;
    /**
     * Last successful page response. It stays null until a load succeeds, and while it is null a
     * pull-up falls back to page 1.
     */
    private PicListResultEntity favorResult;

    @Override
    public int getLayoutId() {
        return R.layout.favor_pic_fragment;
    }

    /**
     * Creates the WorksApi on first use and reuses the same instance for every later request.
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
        // Starts in pull-down-only mode; pull-up is switched on only after a response reports a
        // further page.
        refreshGrid.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        refreshGrid.setOnRefreshListener(this);
        adapter = new PicAdapter(activity);
        gridView.setAdapter(adapter);
    }

    /**
     * Picks the page to request: always 1 for a refresh, or favorResult's next page when loading
     * more. For example, if the last response reported next page 3, a pull-up requests page 3.
     */
    private void loadPics(boolean loadMore){
        int nextPage = 1;
        if(loadMore && favorResult !=null && favorResult.getPage() !=null){
            nextPage = favorResult.getPage().getNextPage();
        }
        getFavorBusiness().getPicList(nextPage,20,new ResponseCallback<PicListResultEntity>() {
            @Override
            public void onSuccess(PicListResultEntity entity) {
                LoadingDialog.getInstance().dismiss();
                if(refreshGrid !=null){
                    refreshGrid.onRefreshComplete();
                }
                if(adapter !=null){
                    // A response for page 1 (or lower) goes through setDataList, so a pull-down
                    // refresh discards pages loaded before; later pages go through addData.
                    if(entity.getPage().getCurrPage()<=1){
                        adapter.setDataList(entity.getData());
                    }else{
                        adapter.addData(entity.getData());
                    }
                }
                // Kept so the following pull-up knows which page to ask for.
                favorResult = entity;
                if(refreshGrid !=null){
                    // A negative next page marks the last page, so only pull-down stays enabled;
                    // otherwise BOTH lets the user pull up for more.
                    if(entity.getPage().getNextPage()<0){
                        refreshGrid.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }else{
                        refreshGrid.setMode(PullToRefreshBase.Mode.BOTH);
                    }
                    // The empty view is attached only inside the callbacks, so it cannot show
                    // while the first request is still running.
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
     * Requests page 1 only when the views are ready and nothing is shown yet, so coming back to
     * this fragment keeps data already loaded.
     */
    private void loadIfEmpty() {
        if (adapter == null)
            return;
        final int itemCount = adapter.getCount();
        if (itemCount <= 0)
            loadPics(false);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The gallery list is rebuilt from the adapter on every tap, leaving out null items and
        // items without a photo.
        List<PicListResultEntity.PicEntity> list = adapter.getDataList();
        List<PhotoURLEntity> photoList = new ArrayList<PhotoURLEntity>();
        if(list !=null){
            for(PicListResultEntity.PicEntity pic :list){
                if(pic !=null && pic.getPhoto() !=null){
                    photoList.add(pic.getPhoto());
                }
            }
            BitmapDetailEntity e = new BitmapDetailEntity();
            e.setGallery_info(photoList);
            // The grid position is passed on as the starting index into the gallery list.
            e.setBitmap_location(position);
            Intent intent = (new Intent(activity, BitmapDetailActivity.class)).putExtra(AppKeys.IntentExtras.bitmapGallery,e);
            this.startActivity(intent);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
        this.loadPics(false);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
        this.loadPics(true);
    }
}
