/*
 * Lists the people the user follows, reusing the fans layout, with pages fetched by
 * FollowBusiness.loadFollowing and delivered back to this activity. onRefresh requests page 1, and
 * onLoadMore requests the next page named by the last response. onSuccess replaces the list on
 * page 1 or appends later pages, then hands the list to FansFollowAdapter.
 */
package net.dortalix.peace.ui.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.dortalix.peace.R;
import net.dortalix.peace.base.BaseFragmentActivity;
import net.dortalix.peace.base.StateException;
import net.dortalix.peace.business.FollowBusiness;
import net.dortalix.peace.callback.ResponseCallback;
import net.dortalix.peace.entity.BaseReplyPageEntity;
import net.dortalix.peace.entity.FansEntity;
import net.dortalix.peace.entity.result.FansListResultEntity;
import net.dortalix.peace.ui.adapter.FansFollowAdapter;
import net.dortalix.peace.ui.view.XListView;
import net.dortalix.peace.utils.ErrorHandler;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 关注页面
 */
public class FollowsActivity extends BaseFragmentActivity implements ResponseCallback<FansListResultEntity> {

    @ViewInject(R.id.tv_title)
    private TextView titleView;
    @ViewInject(R.id.xlv_fans)
    private XListView listView;
    @ViewInject(R.id.rl_empty)
    private RelativeLayout emptyView;

    private List<FansEntity> followsList;
    /**
     * Last page info received; while it is null, onLoadMore falls back to page 1.
     */
    private BaseReplyPageEntity.Page page;
    private String tag = FollowsActivity.class.getSimpleName();

    FollowBusiness repository;
    FansFollowAdapter followsAdapter;

    @Override
    protected Object getContentLayout() {
        return R.layout.fans_activity;
    }

    @Override
    protected void initData() {
        super.initData();
        titleView.setText("我关注的人");
        followsAdapter = new FansFollowAdapter(this);
        listView.setAdapter(followsAdapter);


        // Kept off until onSuccess sees a further page.
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(new XListView.XListViewListener() {
            @Override
            public void onRefresh() {
                loadPage(1);
            }

            @Override
            public void onLoadMore() {
                // Example: nextPage 2 loads page 2; 0 or a negative value marks the end, so
                // nothing loads.
                int page_ = 1;
                if (page != null) {
                    page_ = page.getNextPage();
                }
                if (page_ > 0) {
                    loadPage(page_);
                }
            }
        }, tag);
        listView.autoRefresh();
    }

    /**
     * The parameter hides the page field and holds the page number to request.
     */
    private void loadPage(int page) {
        getRepository().loadFollowing(page, this);
    }

    @Event({R.id.iv_back})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    @Override
    public void onFailure(StateException stateException) {
        ErrorHandler.handleError(this, stateException);
        // Both indicators stop because the failed request may have been a refresh or a load-more;
        // the empty view is attached for when the list has no rows.
        if (listView != null) {
            listView.stopRefresh();
            listView.stopLoadMore();
            listView.setEmptyView(emptyView);
        }
    }

    public FollowBusiness getRepository() {
        if (repository == null) {
            repository = new FollowBusiness();
        }
        return repository;
    }

    @Override
    public void onSuccess(FansListResultEntity entity) {
        this.page = entity.getPage();
        // Page 1 replaces the list, so a refresh discards earlier pages, while later pages are
        // appended. Example: 15 rows from page 1 plus 15 from page 2 give 30.
        if (page.getCurrPage() > 1) {
            if (followsList == null) {
                followsList = new ArrayList<>();
            }
            followsList.addAll(entity.getData());
        } else {
            followsList = entity.getData();
        }
        if (listView != null) {
            listView.stopRefresh();
            // Load-more turns off only for a negative next page; any other value turns it on.
            if (entity.getPage().getNextPage() < 0)
                listView.setPullLoadEnable(false);
            else
                listView.setPullLoadEnable(true);

            followsAdapter.setDataList(followsList);
            listView.setEmptyView(emptyView);
        }
    }
}
