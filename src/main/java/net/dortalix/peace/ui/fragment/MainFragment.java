/*
 * Runs the home screen: a recommendation list whose header slides away on scroll, a label for the
 * current city, and buttons that open the channel screens. The list is loaded page by page through
 * InfoBusiness, with this fragment itself as the callback. Page 1 rebuilds the list and inserts a
 * placeholder entry for the artisan row, and later pages append. The city comes from CityManager;
 * choosing a new one in CityChooseActivity saves it and reloads the list. The last tapped item is
 * kept in selectedInfo, and its like and comment counts are fetched again in each onStart.
 */
package net.dortalix.peace.ui.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.etiennelawlor.quickreturn.library.enums.QuickReturnViewType;
import com.peace.help.LogHelp;
import com.peace.help.utils.ScreenDisplayUtils;

import java.util.ArrayList;
import java.util.List;

import net.dortalix.peace.R;
import net.dortalix.peace.base.BaseFragment;
import net.dortalix.peace.base.StateException;
import net.dortalix.peace.business.CommunityBusiness;
import net.dortalix.peace.business.InfoBusiness;
import net.dortalix.peace.business.LaunchBusiness;
import net.dortalix.peace.business.PushBusiness;
import net.dortalix.peace.callback.ResponseCallback;
import net.dortalix.peace.common.AppKeys;
import net.dortalix.peace.common.TypeCom;
import net.dortalix.peace.entity.ArtisanInfoEntity;
import net.dortalix.peace.entity.BaseReplyPageEntity;
import net.dortalix.peace.entity.CityEntity;
import net.dortalix.peace.entity.RecommendInfoEntity;
import net.dortalix.peace.entity.result.CommunityInfoResultEntity;
import net.dortalix.peace.entity.result.RecommendListResultEntity;
import net.dortalix.peace.manager.CityManager;
import net.dortalix.peace.ui.activity.CityChooseActivity;
import net.dortalix.peace.ui.activity.ShowActivity;
import net.dortalix.peace.ui.adapter.RecommendInfoAdapter;
import net.dortalix.peace.ui.view.DefineHeadListView;
import net.dortalix.peace.ui.view.XListView;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class MainFragment extends BaseFragment implements ResponseCallback<RecommendListResultEntity>{

    private String tag = MainFragment.class.getSimpleName();

    @ViewInject(R.id.tv_location)
    private TextView locationText;
    @ViewInject(R.id.xlv_main)
    private DefineHeadListView listView;
    @ViewInject(R.id.view_head)
    private View headView;

    private com.etiennelawlor.quickreturn.library.listeners.QuickReturnListViewOnScrollListener quickReturnHelper;

    InfoBusiness recommendBusiness;
    RecommendInfoAdapter recommendAdapter;
    /**
     * Paging info of the last successful response; onLoadMore reads its next page from here.
     */
    BaseReplyPageEntity.Page page;
    /**
     * Current city as read by updateLocation. When it is null, the list request is sent without a
     * city code and the label shows 全国.
     */
    CityEntity city;
    /**
     * The list handed to the adapter, including the inserted artisan placeholder.
     */
    private List<RecommendInfoEntity> recommendList;
    private List<ArtisanInfoEntity> artisanList;

    /**
     * Item last tapped in the list; onStart refetches its counts so they match what other screens
     * may have changed.
     */
    RecommendInfoEntity selectedInfo;
    /**
     * Tags the city picker request so that onActivityResult can recognise its result.
     */
    private final int requestCode = 106;
	@Override
	public int getLayoutId() {
		return R.layout.main_fragment;
	}

    @Override
    public void initViews(){
        super.initViews();
        // 107dp converted to pixels. The header may slide up by at most this distance, since
        // minHeaderTranslation receives its negative.
        int footerHeight = ScreenDisplayUtils.getInstance().dp2Px(activity,107);

        com.etiennelawlor.quickreturn.library.listeners.QuickReturnListViewOnScrollListener.Builder quickReturnBuilder = new com.etiennelawlor.quickreturn.library.listeners.QuickReturnListViewOnScrollListener.Builder(QuickReturnViewType.HEADER);

        quickReturnBuilder.header(headView)
                .isSnappable(false)
                .minHeaderTranslation(-footerHeight);

        com.etiennelawlor.quickreturn.library.listeners.QuickReturnListViewOnScrollListener scrollListener = quickReturnBuilder.build();

        listView.setOnScrollListener(scrollListener);

        recommendAdapter = new RecommendInfoAdapter(activity);
        recommendAdapter.setItemClickListener(new RecommendInfoAdapter.ItemClickListener() {
            @Override
            public void onItemClick(RecommendInfoEntity entity, int position) {
                selectedInfo = entity;
            }
        });
        listView.setAdapter(recommendAdapter);
        // Pull-up loading stays off until a response reports a next page.
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(new XListView.XListViewListener() {
            @Override
            public void onRefresh() {
                // A refresh always restarts from page 1.
                loadRecommend(1);
            }

            @Override
            public void onLoadMore() {
                // With no response yet, load more falls back to page 1. If the last response
                // reported a negative next page, no request is sent.
                int nextPage = 1;
                if(page !=null){
                    nextPage = page.getNextPage();
                }
                if(nextPage >0){
                    loadRecommend(nextPage);
                }
            }
        },tag);

        // Reads the saved city into the label and, because of true, starts a refresh of the list.
        updateLocation(true);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Passing false only refreshes the label, so returning to this screen does not reload the
        // whole list.
        updateLocation(false);

        loadCommunityInfo();
    }

    private void loadCommunityInfo(){
        // Runs only after an item has been tapped and only when its id is positive. The response's
        // like state, like count and comment count are copied into that item, and the adapter
        // redraws.
        if(selectedInfo !=null && selectedInfo.getId() >0){
            CommunityBusiness c = new CommunityBusiness();
            c.getCommunityInfo(selectedInfo.getType(),selectedInfo.getId(),new ResponseCallback<CommunityInfoResultEntity>() {
                @Override
                public void onSuccess(CommunityInfoResultEntity entity) {
                    selectedInfo.setIs_thumbs_up(entity.getData().getIs_thumbs_up());
                    selectedInfo.setThumbs_up(entity.getData().getThumbs_up());
                    selectedInfo.setReview_count(entity.getData().getComments_count());
                    if(recommendAdapter !=null){
                        recommendAdapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onFailure(StateException error) {

                }
            });
        }
    }
    /*
     * 界面点击事件
     */
    @Event({R.id.tv_location,R.id.tv_hair,R.id.tv_art,R.id.tv_beauty,R.id.tv_star})
    private void onClick(View v){
        // Location opens the city picker and expects a result back. The hair, art and beauty
        // buttons open ShowActivity with categories 1, 2 and 3 and record an event. The star
        // button opens STARLIST_URL through LaunchBusiness and records an event.
        switch (v.getId()) {
            case R.id.tv_location:
                Intent startCityIntent = new Intent(activity, CityChooseActivity.class);
                // The "Y" extra tells the picker it was opened from this screen.
                startCityIntent.putExtra(AppKeys.IntentExtras.fromMain,"Y");
                startActivityForResult(startCityIntent, requestCode);
                break ;
            case R.id.tv_hair:
                startActivity(new Intent(activity, ShowActivity.class).putExtra(AppKeys.IntentExtras.showActivityCategory, 1));
                PushBusiness.recordSimpleEvent("首页_美发频道");
                break;
            case R.id.tv_art:
                startActivity(new Intent(activity, ShowActivity.class).putExtra(AppKeys.IntentExtras.showActivityCategory, 2));
                PushBusiness.recordSimpleEvent("首页_美甲频道");
                break;
            case R.id.tv_beauty:
                startActivity(new Intent(activity, ShowActivity.class).putExtra(AppKeys.IntentExtras.showActivityCategory, 3));
                PushBusiness.recordSimpleEvent("首页_美容频道");
                break;
            case R.id.tv_star:
                LaunchBusiness lauBusiness = new LaunchBusiness();
                lauBusiness.openUrl(TypeCom.UrlType.STARLIST_URL,activity);
                PushBusiness.recordSimpleEvent("首页_明星频道");
                break ;
        }
    }

    /**
     * Sends the city code when a city is set, and null otherwise; the reply arrives in this
     * fragment's onSuccess or onFailure.
     */
    private void loadRecommend(int page){
        if(city !=null){
            getRecommendBusiness().getRecommendList(page,city.getCode(),this);
        }else {
            getRecommendBusiness().getRecommendList(page,null,this);
        }
    }

    @Override
    public void onSuccess(RecommendListResultEntity entity) {
        // Stored first, so that onLoadMore uses this response's next page.
        page = entity.getPage();
        // Pages after the first are appended to the existing list, which is created if no first
        // page has arrived yet. artisanList keeps the value it got from page 1.
        if(page.getCurrPage()>1){
            if(recommendList ==null){
                recommendList = new ArrayList<RecommendInfoEntity>();
            }
            recommendList.addAll(entity.getData().getInfo());
        }else{
            // Page 1 replaces both the recommendation list and the artisan list.
            recommendList = entity.getData().getInfo();
            artisanList = entity.getData().getArtisan();
        if(recommendList ==null){
            recommendList = new ArrayList<RecommendInfoEntity>();
        }

            // A blank entry of type users is inserted as the artisan row. It takes the second
            // position when the page has more than one item; for example, A, B, C becomes A,
            // placeholder, B, C. With zero or one item, it goes at the end.
            RecommendInfoEntity artis = new RecommendInfoEntity();
            artis.setType("users");
            if(recommendList.size()>1){
                recommendList.add(1,artis);
            }else{
                recommendList.add(artis);
            }


        }
        if(listView !=null){
            listView.stopRefresh();
            // A negative next page turns pull-up loading off; otherwise it is turned on.
            if(entity.getPage().getNextPage()<0){
                listView.setPullLoadEnable(false);
            }else{
                listView.setPullLoadEnable(true);
            }
            // The adapter receives the full accumulated list on every page, not just the new
            // items.
            recommendAdapter.setArtisans(artisanList);
            recommendAdapter.setDataList(recommendList);
        }
    }

    @Override
    public void onFailure(StateException error) {
        // Logs the error and stops both the refresh and load-more indicators. The list data and
        // page stay as they were.
        LogHelp.e(tag,error);
        if(listView !=null){
            listView.stopRefresh();
            listView.stopLoadMore();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the city picker's result is handled, and a missing intent or city leaves the
        // current city unchanged. The chosen city is saved first, so updateLocation reads it back
        // before it starts the reload.
        if (requestCode == this.requestCode) {
            if(data !=null){
                CityEntity city = (CityEntity) data.getSerializableExtra(AppKeys.IntentExtras.cityEntity);
                if (city != null) {
                    CityManager.getInstance().saveCurrentCity(city);
                    updateLocation(true);
                }
            }
        }
    }

    private void updateLocation(boolean loadRecommend){
        city = CityManager.getInstance().getCurrentCity();
        if (locationText != null) {
            if (city != null) {
                locationText.setText(city.getValue());
            }else{
                locationText.setText("全国");
            }
        }

        if(loadRecommend){
            if (listView != null) {
                listView.startRefresh();
            }
        }
    }

    /**
     * Creates the InfoBusiness on first use and reuses it for every later page request.
     */
    public InfoBusiness getRecommendBusiness(){
        if(recommendBusiness ==null){
            recommendBusiness = new InfoBusiness();
        }
        return recommendBusiness;
    }
}
