/*
 * Shows one question category as a pull-to-refresh, paged list and keeps the comment count of the
 * last touched question current. initData reads the category from the intent, sets the title,
 * wires the adapter and the XListView listeners, and starts a refresh that requests page 1. Every
 * page request goes through loadQuestions to QuestionBusiness, with this activity as the callback.
 * onSuccess either replaces or extends the shared questions list, using the Page it stores, and
 * onLoadMore reads that same Page to pick the next request. Each onStart re-fetches the comment
 * count of selectedQuestion from CommunityBusiness.
 */
package net.dortalix.peace.ui.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.dortalix.peace.R;
import net.dortalix.peace.base.BaseFragmentActivity;
import net.dortalix.peace.base.StateException;
import net.dortalix.peace.business.CommunityBusiness;
import net.dortalix.peace.business.QuestionBusiness;
import net.dortalix.peace.callback.ResponseCallback;
import net.dortalix.peace.common.AppKeys.IntentExtras;
import net.dortalix.peace.entity.BaseReplyPageEntity;
import net.dortalix.peace.entity.result.CommunityInfoResultEntity;
import net.dortalix.peace.entity.result.QuestionResultEntity;
import net.dortalix.peace.ui.adapter.QuestionAdapter;
import net.dortalix.peace.ui.view.XListView;
import net.dortalix.peace.utils.ErrorHandler;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 问答主界面的二级页面
 */
public class QuestionChildActivity extends BaseFragmentActivity implements ResponseCallback<QuestionResultEntity> {
	
	/**
	 * 接口数据相关
	 */
	// 父类的页码参数
	private BaseReplyPageEntity.Page page;
	// 帮助列表的数据
	private List<QuestionResultEntity.QuestionDataEntity> questions;
	// 帮助列表的适配器对象
	QuestionAdapter questionAdapter;
	// 交易逻辑类
	QuestionBusiness questionBusiness;
	// 当前选中的帮助
	QuestionResultEntity.QuestionDataEntity selectedQuestion;
	/**
	 * 视图相关
	 */
	// 标题显示视图
	@ViewInject(R.id.tv_title)
	private TextView titleView;
	// 网络错误提示布局
	@ViewInject(R.id.ll_net_no)
	private LinearLayout netErrorLayout;
	// 帮助列表视图
	@ViewInject(R.id.xlv_help)
	private XListView listView;
	// 当前列表类型
	String type="hair";
	/**
	 * 通用常量
	 */
	// 当前类名称
	private String tagName=QuestionChildActivity.class.getSimpleName();


	/**
	 * @func 返回当前Activity布局
	 * @return R.Layout 布局ID
	 */
	@Override
	public Object getContentLayout() {
		return R.layout.question_child_activity;
	}

	/**
	 * @func 初始化页面数据
	 */
	@Override
	public void initData() {
		super.initData();
		//获取传过来的改问答子模块的类型，
		type = getIntent().getStringExtra(IntentExtras.questionCategory);
		// Only "hair", "nail" and "beauty" (any letter case) keep their value; a missing extra
		// (null) or any other string falls through to "other", so fetchQuestionList is always sent
		// one of four types.
		if ("hair".equalsIgnoreCase(type)) {
			titleView.setText("美发");
		} else if ("nail".equalsIgnoreCase(type)) {
			titleView.setText("美甲");
		} else if ("beauty".equalsIgnoreCase(type)) {
			titleView.setText("美容");
		} else {
			type = "other";
			titleView.setText("其他");
		}
		// 设置列表适配器
		questionAdapter = new QuestionAdapter(this);
		//设置适配器中某个item点击时要执行的动作。
		questionAdapter.setListener(new QuestionAdapter.QuestionActionListener() {

			@Override
			public void onItemAction(QuestionResultEntity.QuestionDataEntity item, int itemNumberInList) {
				// Remembered so that the next onStart, after returning from this question, can
				// refresh its comment count.
				selectedQuestion = item;
			}
		});
		//设置适配器
		listView.setAdapter(questionAdapter);
		// 设置下拉刷新，不能下拉加载更多
		listView.setPullLoadEnable(false);
		// Refresh always restarts at page 1, while load more continues from the Page stored by the
		// last successful response.
		listView.setXListViewListener(new XListView.XListViewListener() {
			// 下拉刷新
			@Override
			public void onRefresh() {
				// 从首页开始刷新
				loadQuestions(1);
			}

			// 加载更多
			@Override
			public void onLoadMore() {
				// 如果没有传入页码，则从首页开始
				int page = 1;
				// Before any response has arrived the stored Page is null, so loading starts from
				// page 1.
				if (QuestionChildActivity.this.page != null) {
					// 获取下一页码
					page = QuestionChildActivity.this.page.getNextPage();
				}
				// A next page of zero or below means there is nothing more to fetch, so no request
				// is sent.
				if (page > 0) {
					// 加载下一页
					loadQuestions(page);
				}
			}
		}, tagName);
		// 触发下拉刷新执行业务
		listView.startRefresh();
	}

	
	@Override
	public void onStart() {
		super.onStart();
		// Runs on each start, including the return from a question opened from this list, so the
		// count shown matches the server.
		refreshCommentCount();
	}

	private void refreshCommentCount() {
		// Does nothing until an item has been chosen. The response writes into the same object
		// held in the questions list, so notifyDataSetChanged is enough to redraw it without
		// reloading the list.
		if(selectedQuestion != null) {
			new CommunityBusiness().getCommunityInfo("question", selectedQuestion.getQuestion_id(), new ResponseCallback<CommunityInfoResultEntity>() {

				@Override
				public void onSuccess(CommunityInfoResultEntity entity) {
					selectedQuestion.setComment_number(entity.getData().getComments_count());
					if(questionAdapter != null) {
						questionAdapter.notifyDataSetChanged();
					}
				}

				@Override
				public void onFailure(StateException e) {
					
				}
				
			});
		}
	}

	/**
	 * @func 页面单击事件处理
	 * @param view 点击的视图
	 */
	@Event({R.id.iv_back})
	private void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_back:
			// 返回，关闭当前页面
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * @func 获取问答列表
	 * @param page 页码
	 */
	private void loadQuestions(int page) {
		// 获取问答列表
		getQuestionBusiness().fetchQuestionList(type,page, this);
	}

	/**
	 * @func 接口成功返回问答集合数据
	 * @param entity 问答信息实体
	 */
	@Override
	public void onSuccess(QuestionResultEntity entity) {
		// 获取页码信息
		page = entity.getPage();
		// Pages beyond the first are appended and page 1 replaces the list. For example, a refresh
		// returning currPage 1 with 10 items leaves 10 rows, and a following load returning
		// currPage 2 with 10 more leaves 20.
		if (page.getCurrPage() > 1) {
			if(questions == null) {
				questions = new ArrayList<QuestionResultEntity.QuestionDataEntity>();
			}
			questions.addAll(entity.getData());
		} else {
			questions = entity.getData();
		}
		// 加入列表刷新列表
		if(listView != null) {
			listView.stopRefresh();
			// A negative next page turns off pull-to-load, so onLoadMore cannot ask for a page
			// past the end; any other value turns it back on.
			if(entity.getPage().getNextPage() < 0) {
				listView.setPullLoadEnable(false);
			} else {
				listView.setPullLoadEnable(true);
			}
			questionAdapter.setDataList(questions);
		}
	}

	/**
	 * @func 接口返回失败的处理
	 * @param e 接口异常信息
	 */
	@Override
	public void onFailure(StateException e) {
		// Both indicators are stopped because the failure may come from either a refresh or a
		// load-more request.
		ErrorHandler.showError(this, e);
		if (listView != null) {
			listView.stopRefresh();
			listView.stopLoadMore();
		}
	}

	/**
	 * Creates the business object on first use and reuses it for every later page request.
	 */
	public QuestionBusiness getQuestionBusiness() {
		if(questionBusiness == null) {
			questionBusiness = new QuestionBusiness();
		}
		return questionBusiness;
	}
}
