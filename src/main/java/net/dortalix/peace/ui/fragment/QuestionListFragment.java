/*
 * Shows a paged list of questions and four category buttons that each open a child screen filtered
 * by one category. Pull-to-refresh requests page 1 and load-more requests the next page, both
 * through loadPage; this fragment is the callback for both. The page field links the two steps:
 * onSuccess stores the paging info, and onLoadMore reads it to pick the next page number. When the
 * fragment starts again, the reply count of the question last reported by the adapter is fetched
 * and written back into the list.
 */
package net.dortalix.peace.ui.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import net.dortalix.peace.R;
import net.dortalix.peace.base.BaseFragment;
import net.dortalix.peace.base.StateException;
import net.dortalix.peace.business.CommunityBusiness;
import net.dortalix.peace.business.QuestionBusiness;
import net.dortalix.peace.callback.ResponseCallback;
import net.dortalix.peace.common.AppKeys;
import net.dortalix.peace.entity.BaseReplyPageEntity;
import net.dortalix.peace.entity.result.CommunityInfoResultEntity;
import net.dortalix.peace.entity.result.QuestionResultEntity;
import net.dortalix.peace.ui.activity.QuestionChildActivity;
import net.dortalix.peace.ui.adapter.QuestionAdapter;
import net.dortalix.peace.ui.view.XListView;
import net.dortalix.peace.utils.ErrorHandler;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 问答列表
 */
public class QuestionListFragment extends BaseFragment implements ResponseCallback<QuestionResultEntity> {
    @ViewInject(R.id.ll_net_no)
    private LinearLayout netErrorLayout;
    @ViewInject(R.id.xlv_help)
    private XListView listView;
    /**
     * Holds every page loaded so far: a page-1 response replaces it, and any later page is
     * appended to it.
     */
    private List<QuestionResultEntity.QuestionDataEntity> questionList;

    /**
     * Paging info from the last successful response; it stays null until the first response
     * arrives.
     */
    private BaseReplyPageEntity.Page page;
    QuestionBusiness questionBusiness;
    QuestionAdapter adapter;
    // 选中的问题
    QuestionResultEntity.QuestionDataEntity selectedQuestion;

    private String TAG = QuestionListFragment.class.getSimpleName();
    String category="";
    @Override
    public int getLayoutId() {
        return R.layout.question_list_fragment;
    }

    @Override
    public void initViews() {
        super.initViews();

        adapter = new QuestionAdapter(activity);
        // Remembers whichever question the adapter reports, so onStart can refresh its reply
        // count; the action flag is ignored.
        adapter.setListener(new QuestionAdapter.QuestionActionListener() {
            @Override
            public void onItemAction(QuestionResultEntity.QuestionDataEntity imFirendEntity, int isAction) {
                selectedQuestion = imFirendEntity;
            }
        });
        listView.setAdapter(adapter);
        // Load-more starts off and is switched on only after a response reports a further page.
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(new XListView.XListViewListener() {
            @Override
            public void onRefresh() {
                loadPage(1);
            }

            @Override
            public void onLoadMore() {
                // Before any response the page is null, so page 1 is used; a nextPage of 0 or
                // below means there is nothing more and no request is made.
                int nextPage = 1;
                if (page != null) {
                    nextPage = page.getNextPage();
                }
                if (nextPage > 0) {
                    loadPage(nextPage);
                }
            }
        }, TAG);
        listView.startRefresh();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so a question picked before the fragment stopped gets its reply
        // count refreshed when the fragment comes back.
        loadCommunityInfo();
    }

    private void loadCommunityInfo() {
        // Nothing is fetched until the adapter has reported a question.
        if (selectedQuestion != null) {
            ResponseCallback<CommunityInfoResultEntity> callback = new ResponseCallback<CommunityInfoResultEntity>() {
                @Override
                public void onSuccess(CommunityInfoResultEntity entity) {
                    // 更新回复数量
                    selectedQuestion.setComment_number(entity.getData().getComments_count());
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }

                // Failures are ignored, so the question keeps its old reply count.
                @Override
                public void onFailure(StateException exception) {

                }
            };
            CommunityBusiness communityBusiness = new CommunityBusiness();
            communityBusiness.getCommunityInfo("question", selectedQuestion.getQuestion_id(), callback);
        }
    }
    @Event({R.id.tv_hair,R.id.tv_beauty,R.id.tv_nail,R.id.tv_other})
    private void onClick(View v){
        // Each button opens QuestionChildActivity with a fixed category string in the
        // questionCategory extra; for example, tv_nail sends "nail".
        switch (v.getId()){
            case R.id.tv_hair:
                startActivity(
                        new Intent(activity, QuestionChildActivity.class).putExtra(AppKeys.IntentExtras.questionCategory, "hair")
                );
                break;
            case R.id.tv_beauty:
                startActivity(
                        new Intent(activity, QuestionChildActivity.class).putExtra(AppKeys.IntentExtras.questionCategory, "beauty")
                );
                break;
            case R.id.tv_nail:
                startActivity(
                        new Intent(activity, QuestionChildActivity.class).putExtra(AppKeys.IntentExtras.questionCategory, "nail")
                );
                break;
            case R.id.tv_other:
                startActivity(
                        new Intent(activity, QuestionChildActivity.class).putExtra(AppKeys.IntentExtras.questionCategory, "other")
                );
                break;
            default:
                break;
        }
    }
    private void loadPage(int pageNumber) {
        // Passes this fragment as the callback, so one pair of onSuccess/onFailure serves both
        // refresh and load-more.
        getQuestionBusiness().fetchQuestionList(category,pageNumber, this);
    }

    @Override
    public void onSuccess(QuestionResultEntity content) {
        page = content.getPage();
        // With currPage 1 the list is replaced by the response data; with currPage 3 the data is
        // appended, and the list is created first if no earlier page was kept.
        if (content.getPage().getCurrPage() > 1) {
            if (questionList == null) {
                questionList = new ArrayList<>();
            }
            questionList.addAll(content.getData());
        } else {
            questionList = content.getData();
        }
        // All view updates are skipped when listView is null, although the data and page fields
        // are still updated.
        if (listView != null) {
            listView.stopRefresh();
            // A negative nextPage marks the last page and turns load-more off; zero or above keeps
            // it on.
            if (content.getPage().getNextPage() < 0) {
                listView.setPullLoadEnable(false);
            } else {
                listView.setPullLoadEnable(true);
            }
            adapter.setDataList(questionList);
        }

    }

    @Override
    public void onFailure(StateException e) {
        // Stops both indicators, because the failed request may have come from either a refresh or
        // a load-more.
        ErrorHandler.showError(activity, e);
        if (listView != null) {
            listView.stopRefresh();
            listView.stopLoadMore();
        }
    }

    /**
     * Created lazily on first use and then reused for every page request.
     */
    public QuestionBusiness getQuestionBusiness() {
        if (questionBusiness == null) {
            questionBusiness = new QuestionBusiness();
        }
        return questionBusiness;
    }
}
