/*
 * Shows the works for one tag as a paged, pull-to-refresh list in the current city, loading only
 * while its page is visible and still empty. Refresh and load-more both go through loadWorks,
 * which picks a page number and a pair of city codes from the last response in worksResult. When
 * the current city's pages run out, the response callback immediately starts one more load that
 * continues into the city named by the server. The firstPage flag decides whether a response
 * replaces or extends the adapter's list.
 */
package net.dortalix.peace.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.peace.help.utils.AlertUtils;

import java.util.ArrayList;
import java.util.List;

import net.dortalix.peace.R;
import net.dortalix.peace.base.BaseSaveFragment;
import net.dortalix.peace.base.StateException;
import net.dortalix.peace.business.WorksApi;
import net.dortalix.peace.callback.ResponseCallback;
import net.dortalix.peace.common.AppKeys;
import net.dortalix.peace.entity.CityEntity;
import net.dortalix.peace.entity.WorksEntity;
import net.dortalix.peace.entity.result.WorksListResultEntity;
import net.dortalix.peace.manager.CityManager;
import net.dortalix.peace.ui.activity.ShowActivity;
import net.dortalix.peace.ui.activity.WorksDetailsActivity;
import net.dortalix.peace.ui.adapter.WorksListAdapter;
import net.dortalix.peace.ui.view.LoadingDialog;
import net.dortalix.peace.ui.view.XListView;

import org.xutils.view.annotation.ViewInject;

/**
 * 作品列表child
 */
public class WorksListChildFragment extends BaseSaveFragment implements AdapterView.OnItemClickListener, XListView.XListViewListener {
    @ViewInject(R.id.xlv_works)
    private XListView listView;
    @ViewInject(R.id.rl_empty)
    private RelativeLayout emptyLayout;
    private WorksListAdapter adapter;
    private WorksApi worksBusiness;
    /**
     * The last successful response; loadWorks reads its next page number and city code when
     * loading more.
     */
    private WorksListResultEntity worksResult;

    private String TAG = WorksListChildFragment.class.getSimpleName();

    private boolean loaded = false;
    /**
     * True from a refresh until that refresh's first page has been shown; only then does a page-1
     * response replace the list instead of appending.
     */
    private boolean firstPage = true;
    private long tagId;
    /**
     * City code of the user's current city, sent with every request.
     */
    private String currentCityCode;
    /**
     * City code the results are requested for; it equals currentCityCode, except while paging on
     * into the city named by the last response.
     */
    private String resultCityCode;

    public WorksListChildFragment() {
    }

    /**
     * The tag id is also stored in the arguments, which the framework keeps when it recreates the
     * fragment through the empty constructor; initViews reads it back from there.
     */
    public WorksListChildFragment(long tagId) {
        this.tagId = tagId;
        Bundle args = new Bundle();
        args.putLong("tagId", tagId);
        setArguments(args);
    }

    @Override
    public int getLayoutId() {
        return R.layout.works_list_child_fragment;
    }

    public WorksApi getWorksBusiness() {
        if (worksBusiness == null) {
            worksBusiness = new WorksApi();
        }
        return worksBusiness;
    }

    @Override
    public void initViews() {
        super.initViews();
        tagId = getArguments().getLong("tagId");

        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this, TAG);
        adapter = new WorksListAdapter(activity);
        listView.setAdapter(adapter);
        // The adapter gets the city name only when a current city is set.
        if (CityManager.getInstance().getCurrentCity() != null) {
            adapter.setCityName(CityManager.getInstance().getCurrentCity().getValue());
        }
    }

    private void loadWorks(boolean isOnXLoadMore) {
        int page = 1;
        // Load-more uses the next page from the last response; with no response or a nextPage of 0
        // or below it stays at 1.
        if (isOnXLoadMore) {
            if ((worksResult != null) && (worksResult.getPage() != null)) {
                int nextPage = worksResult.getPage().getNextPage();
                if (nextPage > 0) {
                    page = nextPage;
                }
            }
        } else {
            // A refresh resets the flag so its page-1 response replaces the list.
            firstPage = true;
        }

        CityEntity entity = CityManager.getInstance().getCurrentCity();
        if (entity != null) {
            currentCityCode = entity.getCode();
            resultCityCode = currentCityCode;

            // While loading more, the last response's city code is sent as the result city, so
            // paging stays in whichever city the server switched to.
            if (worksResult != null && worksResult.getData() != null && isOnXLoadMore) {
                resultCityCode = worksResult.getData().getCity_code();
            }
        } else {
            // Without a current city no request is sent, and the refresh indicator is not stopped
            // here.
            return;
        }

        ResponseCallback callback = new ResponseCallback<WorksListResultEntity>() {
            @Override
            public void onSuccess(WorksListResultEntity entity) {
                LoadingDialog.getInstance().dismiss();

                if (listView != null) {
                    listView.stopRefresh();
                }

                // Null data or works shows a toast and passes on only the share info; worksResult
                // is left unchanged.
                if (entity.getData() == null || entity.getData().getWorks() == null) {
                    AlertUtils.showToast(activity, "作品列表为空");
                    if (entity.getData() != null) {
                        adapter.setShareInfo(entity.getData().getShare_info());
                    }
                    return;
                }

                if (adapter != null) {
                    // The first page after a refresh replaces the list, and an empty first page
                    // also turns on the empty header with share info; every other response is
                    // appended.
                    if ((entity.getPage().getCurrPage() <= 1) && firstPage) {
                        firstPage = false;
                        if (entity.getData().getWorks().size() == 0) {
                            adapter.setEmptyHeader(true);
                            adapter.setShareInfo(entity.getData().getShare_info());
                        } else {
                            adapter.setEmptyHeader(false);
                        }
                        adapter.setWorks(entity.getData().getWorks());
                    } else {
                        adapter.appendWorks(entity.getData().getWorks());
                    }
                }

                worksResult = entity;
                if (listView != null) {
                    if (entity.getPage().getNextPage() < 0) {
                        // On the last page, a city code of "none" ends loading; any other code
                        // means results continue in another city.
                        if (entity.getData().getCity_code().equals("none")) {
                            listView.setPullLoadEnable(false);
                        } else {
                            listView.setPullLoadEnable(true);

                            // This runs only the first time the current city runs out (both codes
                            // equal). If, say, 7 works came back, one blank WorksEntity is added
                            // to make 8. The selection moves to the end and loadWorks(true) runs
                            // at once: nextPage is negative so page 1 is requested, resultCityCode
                            // becomes the response's city, and since firstPage is false the
                            // results are appended. Later last pages have different codes, so no
                            // further automatic load starts.
                            if (adapter != null && currentCityCode.equals(resultCityCode)) {
                                if (entity.getData().getWorks().size() % 2 != 0) {
                                    List<WorksEntity> list = new ArrayList<>();
                                    list.add(new WorksEntity());
                                    adapter.appendWorks(list);
                                }
                                adapter.setSelectedPosition(adapter.getCount());
                                loadWorks(true);
                            }
                        }
                    } else {
                        listView.setPullLoadEnable(true);
                    }
                }
            }

            @Override
            public void onFailure(StateException e) {
                LoadingDialog.getInstance().dismiss();
                if (listView != null) {
                    listView.stopRefresh();
                    listView.stopLoadMore();
                }
            }
        };
        // Requests 20 works per page; the channel type comes from the host, which must be a
        // ShowActivity for the cast to succeed.
        getWorksBusiness().getWorksList(page, 20, ((ShowActivity)activity).getChannelType(), currentCityCode, resultCityCode, tagId, callback);
    }

    @Override
    public void onStart() {
        super.onStart();
        // On start, a load happens only if this page is the visible one.
        if (getUserVisibleHint()) {
            loadIfEmpty();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            loadIfEmpty();
        }
    }


    private void loadIfEmpty() {
        // Loads only while the adapter is empty, so switching back to a tab keeps the list it
        // already has.
        if ((adapter != null) && (adapter.getCount() <= 0)) {
            if (listView != null) {
                listView.startRefresh();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Opens the details screen with the works id, as a string, taken at the clicked position
        // in the last response's works list.
        startActivity(new Intent(activity, WorksDetailsActivity.class).putExtra(AppKeys.IntentExtras.showWorksId, String.valueOf(worksResult.getData().getWorks().get(position).getWorks_id())));
    }

    @Override
    public void onRefresh() {
        loadWorks(false);
    }

    @Override
    public void onLoadMore() {
        loadWorks(true);
    }
}
