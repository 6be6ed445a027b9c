/*
 * Lists news items in an XListView with pull-to-refresh and load-more, both of which call
 * loadNews. loadNews asks WorksApi for a page of 20 and either replaces the adapter's data (page
 * 1) or appends to it. The last result is kept so that load-more knows the next page number, and
 * load-more stays enabled only while a next page exists. When the fragment becomes visible with an
 * empty adapter, autoRefresh starts the refresh path. Tapping a row opens that item's detail
 * screen.
 */
package net.dortalix.peace.ui.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import net.dortalix.peace.R;
import net.dortalix.peace.base.BaseFragment;
import net.dortalix.peace.base.StateException;
import net.dortalix.peace.business.WorksApi;
import net.dortalix.peace.callback.ResponseCallback;
import net.dortalix.peace.common.AppKeys;
import net.dortalix.peace.entity.result.NewsListResultEntity;
import net.dortalix.peace.ui.activity.InfoDetailActivity;
import net.dortalix.peace.ui.adapter.NewsAdapter;
import net.dortalix.peace.ui.view.LoadingDialog;
import net.dortalix.peace.ui.view.XListView;

import org.xutils.view.annotation.ViewInject;

/**
 * @Description: 我的收藏
 */
public class FavorNewsFragment extends BaseFragment implements AdapterView.OnItemClickListener, XListView.XListViewListener {
    private String logTag = FavorNewsFragment.class.getSimpleName();
    @ViewInject(R.id.xlv_favor_news)
    private XListView listView;
    @ViewInject(R.id.rl_empty)
    private RelativeLayout emptyLayout;
    private NewsAdapter adapter;
    private WorksApi newsBusiness;
    private NewsListResultEntity newsListResult;

    @Override
    public int getLayoutId() {
        return R.layout.favor_news_fragment;
    }

    /**
     * @return the newsBusiness
     */
    public WorksApi getNewsBusiness() {
        if (newsBusiness == null) {
            newsBusiness = new WorksApi();
        }
        return newsBusiness;
    }

    @Override
    public void initViews() {
        super.initViews();
        // Load-more stays off until the first response says whether a next page exists.
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this, logTag);
        adapter = new NewsAdapter(activity);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    private void loadNews(boolean loadMore) {
        // Without a previous result or its page info, even a load-more request asks for page 1,
        // and the response then replaces the list.
        int page = 1;
        // 如果是加载更多，则加载下一页
        if (loadMore && newsListResult != null && newsListResult.getPage() != null) {
            page = newsListResult.getPage().getNextPage();
        }
        getNewsBusiness().getNewsList(page, 20, new ResponseCallback<NewsListResultEntity>() {

            @Override
            public void onSuccess(NewsListResultEntity result) {
                // 取消进度窗
                LoadingDialog.getInstance().dismiss();
                // 如果列表在刷新，取消刷新提示
                if (listView != null) {
                    listView.stopRefresh();
                }

                // 追加或覆盖资讯列表
                if (adapter != null) {
                    // 如果当前是第一页，覆盖资讯列表，否则追加
                    if (result.getPage().getCurrPage() <= 1) {
                        adapter.setDataList(result.getData());
                    } else {
                        adapter.addData(result.getData());
                    }
                }
                // Kept for paging.
                newsListResult = result;
                // 更新加载更多状态，若无下一页，则不支持加载更多
                if (listView != null) {
                    // A negative next page marks the last page. For example, -1 disables load-more
                    // until a refresh brings a page that has more.
                    if (result.getPage().getNextPage() < 0) {
                        listView.setPullLoadEnable(false);
                    } else {
                        listView.setPullLoadEnable(true);
                    }

                    // 设置空白布局
                    listView.setEmptyView(emptyLayout);
                }
            }

            @Override
            public void onFailure(StateException se) {
                // 取消进度窗
                LoadingDialog.getInstance().dismiss();
                // 如果列表在刷新，取消刷新提示
                if (listView != null) {
                    // Failure ends both the refresh and the load-more indicators and leaves the
                    // current list unchanged.
                    listView.stopRefresh();
                    listView.stopLoadMore();

                    // 设置空白布局
                    listView.setEmptyView(emptyLayout);
                }
            }
        });

    }

    @Override
    public void onStart() {
        super.onStart();
        if (getUserVisibleHint()) {
            refreshIfEmpty();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            refreshIfEmpty();
        }
    }

    /**
     * Refreshes only when nothing is loaded, so returning to a filled tab does not reload it.
     * listView is checked because setUserVisibleHint can run before the views are injected.
     */
    private void refreshIfEmpty() {
        if (adapter != null && adapter.getCount() <= 0) {
            if (listView != null) {
                listView.autoRefresh();
            }
        }
    }

    /**
     * The item's info_id is passed to the detail activity as a string extra.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 列表带有头部，位置需减一
        startActivity(new Intent(activity, InfoDetailActivity.class).putExtra(AppKeys.IntentExtras.showInfoId,
                String.valueOf(adapter.getItem(position - 1).getInfo_id())));

    }

    @Override
    public void onRefresh() {
        loadNews(false);
    }

    @Override
    public void onLoadMore() {
        loadNews(true);
    }
}
