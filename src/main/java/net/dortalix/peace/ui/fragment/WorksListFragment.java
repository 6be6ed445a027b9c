/*
 * Shows one tab per works tag in a horizontal strip over a pager that holds one
 * WorksListChildFragment per tag. The tags are fetched as soon as the views are ready, and only a
 * successful response builds the strip and the pager. Tapping a tab switches the pager page,
 * recolors the tab texts and records an analytics event. The same tags list feeds the strip
 * adapter, the child fragments and the event names, so all three share one order.
 */
package net.dortalix.peace.ui.fragment;

import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.dortalix.peace.R;
import net.dortalix.peace.base.BaseFragment;
import net.dortalix.peace.base.StateException;
import net.dortalix.peace.business.PushBusiness;
import net.dortalix.peace.business.WorksApi;
import net.dortalix.peace.callback.ResponseCallback;
import net.dortalix.peace.entity.result.WorksTagListResultEntity;
import net.dortalix.peace.ui.activity.ShowActivity;
import net.dortalix.peace.ui.adapter.FragmentPagerListAdapter;
import net.dortalix.peace.ui.adapter.WorksCategoryAdapter;
import net.dortalix.peace.ui.view.HorizontalListView;
import net.dortalix.peace.ui.view.LoadingDialog;
import net.dortalix.peace.ui.view.ViewPagerNoSlide;

import org.xutils.view.annotation.ViewInject;

/**
 * 作品列表
 */
public class WorksListFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    @ViewInject(R.id.ll_net_no)
    private LinearLayout netErrorLayout;
    @ViewInject(R.id.tv_net_logo)
    private TextView netLogo;
    @ViewInject(R.id.horizontalListView)
    private HorizontalListView tabList;
    @ViewInject(R.id.viewPagerNoSlide)
    private ViewPagerNoSlide viewPager;

    private WorksApi worksBusiness;
    private WorksCategoryAdapter tagAdapter;
    private List<WorksTagListResultEntity.WorksTagEntity> tags;
    private List<Fragment> fragments;
    private FragmentPagerListAdapter pagerAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.works_list_fragment;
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

        loadTags();
    }

    private void loadTags() {
        // The dialog stays up until either callback dismisses it; after a failure the strip and
        // pager are never set up.
        LoadingDialog.getInstance().show(activity);
        ResponseCallback callback = new ResponseCallback<WorksTagListResultEntity>() {
            @Override
            public void onSuccess(WorksTagListResultEntity entity) {
                LoadingDialog.getInstance().dismiss();
                tags = entity.getData();
                setupViews();
            }

            @Override
            public void onFailure(StateException e) {
                LoadingDialog.getInstance().dismiss();
            }
        };

        getWorksBusiness().getWorksTagList(((ShowActivity)activity).getChannelType(),callback);
    }

    private void setupViews() {
        // Hides the network error layout once tags have arrived.
        if (netErrorLayout != null) {
            netErrorLayout.setVisibility(View.GONE);
        }

        tagAdapter = new WorksCategoryAdapter(activity);
        tagAdapter.setDataList(getTags());
        tabList.setAdapter(tagAdapter);
        tabList.setOnItemClickListener(this);

        // The list is reused and cleared, so setting up again does not add duplicate pages.
        if (fragments == null) {
            fragments = new ArrayList<>();
        }
        fragments.clear();
        for (int i = 0; i < getTags().size(); i++) {
            WorksTagListResultEntity.WorksTagEntity entity = getTags().get(i);
            // One child page per tag, in tag order, each bound to that tag's id.
            fragments.add(new WorksListChildFragment(entity.getId()));
        }
        pagerAdapter = new FragmentPagerListAdapter(getChildFragmentManager());
        pagerAdapter.setFragments(fragments);
        // An offscreen limit equal to the tag count keeps every child page alive, so each keeps
        // its loaded list when the user switches tabs.
        viewPager.setOffscreenPageLimit(getTags().size());
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
        // umeng event
        addUmengEvent(0);
    }

    /**
     * Never returns null; before tags load it returns an empty list, so the loops and size checks
     * run zero times.
     */
    public List<WorksTagListResultEntity.WorksTagEntity> getTags() {
        if (tags == null) {
            tags = new ArrayList<>();
        }
        return tags;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item id, cast to int, serves as both the pager index and the index compared against
        // each child in the loop below.
        viewPager.setCurrentItem((int) id);
        // umeng event
        addUmengEvent((int) id);

        if ((parent == null) || (parent.getChildCount() < 1)) {
            return;
        }

        // 其它按钮置灰
        for (int i = 0; i < parent.getChildCount(); i++) {
            View currentView = parent.getChildAt(i);
            // The loop stops at the first child without a view holder, so any later tabs keep
            // their old colors.
            if ((currentView == null) || (currentView.getTag() == null)) {
                return;
            }

            WorksCategoryAdapter.WorksCategoryViewHolder holder = (WorksCategoryAdapter.WorksCategoryViewHolder) currentView.getTag();
            if ((holder == null) || (holder.nameText == null)) {
                return;
            }

            // The tab at the matching index gets the highlight color and all others get the dark
            // gray.
            if (i == id) {
                holder.nameText.setTextColor(0xFF8B9CE9);
            } else {
                holder.nameText.setTextColor(0xFF333333);
            }
        }
    }

    private void addUmengEvent(int position) {
        String topEventKey = null;
        // Only channel types 1, 2 and 3 set a key; any other type leaves it null, and no event is
        // recorded.
        switch (((ShowActivity)activity).getChannelType()) {
            case 1:
                topEventKey = "首页_美发频道_";
                break;
            case 2:
                topEventKey = "首页_美甲频道_";
                break;
            case 3:
                topEventKey = "首页_美容频道_";
                break;
        }
        // The index check keeps a position past the end of the tags list from being looked up.
        if (!TextUtils.isEmpty(topEventKey) && (position < getTags().size())) {
            WorksTagListResultEntity.WorksTagEntity tagEntity = getTags().get(position);
            if ((tagEntity != null) && !TextUtils.isEmpty(tagEntity.getName())) {
                // The recorded event name is a fixed prefix followed by the tag name, for every
                // channel that sets a key.
                PushBusiness.recordSimpleEvent(
                        "首页_美发频道_发型师榜" + tagEntity.getName()
                );
            }
        }
    }
}
