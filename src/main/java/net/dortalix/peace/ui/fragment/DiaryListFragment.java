package net.dortalix.peace.ui.fragment;

import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import net.dortalix.peace.R;
import net.dortalix.peace.base.BaseFragment;
import net.dortalix.peace.base.StateException;
import net.dortalix.peace.business.CommunityBusiness;
import net.dortalix.peace.business.DiaryBusiness;
import net.dortalix.peace.business.QuestionBusiness;
import net.dortalix.peace.callback.ResponseCallback;
import net.dortalix.peace.entity.BaseReplyPageEntity;
import net.dortalix.peace.entity.result.CommunityInfoResultEntity;
import net.dortalix.peace.entity.result.DiaryListResultEntity;
import net.dortalix.peace.ui.adapter.DiaryListAdapter;
import net.dortalix.peace.ui.view.XListView;
import net.dortalix.peace.utils.ErrorHandler;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Paged diary list. Page 1 replaces the data and later pages append to it.
 */
public class DiaryListFragment extends BaseFragment implements ResponseCallback<DiaryListResultEntity> {

	@ViewInject(R.id.ll_net_no)
	private LinearLayout netErrorLayout;

	@ViewInject(R.id.xlv_diary)
	private XListView listView;
	
	private List<DiaryListResultEntity.DiaryDataEntity> diaries;
	private BaseReplyPageEntity.Page page;
	private String simpleName = DiaryListFragment.class.getSimpleName();

	DiaryListAdapter diaryAdapter;
	String tag;
	QuestionBusiness diaryService;
	
	DiaryListResultEntity.DiaryDataEntity selectedDiary;

	@Override
	public int getLayoutId(){
		return R.layout.diary_list_fragment;
	}

	@Override
	public void initViews(){
		super.initViews();
		
		diaryAdapter = new DiaryListAdapter(activity);
		diaryAdapter.setItemListener(new DiaryListAdapter.DiaryItemListener() {
			@Override
			public void onItemChanged(DiaryListResultEntity.DiaryDataEntity diary, int position) {
				selectedDiary = diary;
			}
		});
		listView.setAdapter(diaryAdapter);
		// Load more stays off until a response reports a next page.
		listView.setPullLoadEnable(false);
		
		listView.setXListViewListener(new XListView.XListViewListener() {

			@Override
			public void onRefresh() {
				loadPage(1);
			}

			@Override
			public void onLoadMore() {
				// With no page loaded yet this asks for page 1; a next page of 0 or less means
				// nothing more to load.
				int nextPage = 1;
				if (page != null) {
					nextPage = page.getNextPage();
				}
				if (nextPage > 0) {
					loadPage(nextPage);
				}
			}
			
		}, simpleName);
		
		// No-op if the list view has not been injected yet.
		refresh();
	}
	
	@Override
	public void onStart(){
		super.onStart();

		// Each time the fragment starts again, it re-fetches the counts of the last diary the
		// adapter reported as changed.
		refreshSelectedDiary();
	}
	
	private void refreshSelectedDiary(){
		if(selectedDiary != null){
			CommunityBusiness communityService= new CommunityBusiness();
			// Updates comment count, thumbs-up state and thumbs-up count in place, then redraws. A
			// failure leaves the old values.
			communityService.getCommunityInfo("diary",selectedDiary.getDiary_id(),new ResponseCallback<CommunityInfoResultEntity>() {
				@Override
				public void onSuccess(CommunityInfoResultEntity t1) {
					selectedDiary.setComment_number(t1.getData().getComments_count());
					selectedDiary.setIs_thumbs_up(t1.getData().getIs_thumbs_up());
					selectedDiary.setStar_number(t1.getData().getThumbs_up());
					if(diaryAdapter != null){
						diaryAdapter.notifyDataSetChanged();
					}
				}

				@Override
				public void onFailure(StateException e1) {

				}
			});
		}
	}
	
	public void refresh() {
		if (listView != null) {
			listView.startRefresh();			
		}
	}
	
	@Event(value = { R.id.ll_net_no })
	private void onClick(View view) {
		view.getId();
	}

	private void loadPage(int page) {
		DiaryBusiness diAaryService = new DiaryBusiness();
		diAaryService.getDiaryList(page,this);
	}

	@Override
	public void onSuccess(DiaryListResultEntity t) {
		// A current page above 1 appends; page 1 replaces, so a pull refresh drops the old rows.
		page = t.getPage();
	    if (page.getCurrPage() > 1) {
	    	if (diaries == null) {
	    		diaries = new ArrayList<DiaryListResultEntity.DiaryDataEntity>();
	    	}
	    	diaries.addAll(t.getData());
	    } else {
	    	diaries = t.getData();
	    }
	    
	    if (listView != null) {
	    	listView.stopRefresh();
	        // A negative next page means the last page was reached, so pull-to-load is switched
	        // off.
	        if (t.getPage().getNextPage() < 0) {
	        	listView.setPullLoadEnable(false);
	        } else {
	        	listView.setPullLoadEnable(true);
	        }
	        
	        diaryAdapter.setDataList(diaries);
	    }
	}

	@Override
	public void onFailure(StateException e1) {
		ErrorHandler.showError(activity, e1);

		// Stops both indicators, because the failed request may have been a refresh or a load
		// more.
		if (listView != null) {
			listView.stopRefresh();
			listView.stopLoadMore();
		}
	}
	
	public QuestionBusiness getDiaryService() {
		if (diaryService == null) {
			diaryService = new QuestionBusiness();
		}
		return diaryService;
	}
	
}
