/*
 * Channel screen with three pager tabs for one beauty category: works, an artist ranking and
 * nearby stores. initData widens the SwitchView to 70% of the screen, reads the category from the
 * intent, and uses it to pick the tab titles and the artist channel id. It wires the switch to
 * selectTab and then fills a non-sliding ViewPager with the three fragments. selectTab moves the
 * pager and records an analytics event for the second and third tabs, named by category.
 */
package net.dortalix.peace.ui.activity;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import com.peace.help.utils.ScreenDisplayUtils;

import java.util.ArrayList;
import java.util.List;

import net.dortalix.peace.R;
import net.dortalix.peace.base.BaseFragmentActivity;
import net.dortalix.peace.business.PushBusiness;
import net.dortalix.peace.common.AppKeys;
import net.dortalix.peace.ui.adapter.FragmentPagerListAdapter;
import net.dortalix.peace.ui.fragment.ArtistListFragment;
import net.dortalix.peace.ui.fragment.NearbyStoreListFragment;
import net.dortalix.peace.ui.fragment.WorksListFragment;
import net.dortalix.peace.ui.view.SwitchView;
import net.dortalix.peace.ui.view.ViewPagerNoSlide;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class ShowActivity extends BaseFragmentActivity{

    /**
     * Tab indices match the order in which initData adds fragments to the pager.
     */
    public static final int TAB_WORKS = 0;
    public static final int TAB_ARTIST = 1;
    public static final int TAB_NEARBY = 2;

    @ViewInject(R.id.switchView) private SwitchView switchView;
    @ViewInject(R.id.viewPager) private ViewPagerNoSlide viewPager;

    private FragmentPagerListAdapter pagerAdapter;
    private List<Fragment> fragments;

    /**
     * Category from the intent: 1 hair, 2 nail, 3 beauty; it defaults to 1 when the extra is
     * absent.
     */
    private int channelType;
    /**
     * Passed to ArtistListFragment. It stays 0 when channelType is not 1, 2 or 3.
     */
    private int artistChannelId;

    /**
     * Ids sent for artist lists, mapped from category 1 to 10, 2 to 11 and 3 to 12.
     */
    public static final int CHANNEL_HAIR = 10;  // 美发
    public static final int CHANNEL_NAIL = 11;  // 美甲
    public static final int CHANNEL_BEAUTY = 12;  // 美容

    @Override
    protected Object getContentLayout() {
        return R.layout.show_activity;
    }

    @Override
    protected void initData() {
        super.initData();

        // For example, a 1080 px wide screen gives 756 px; the int cast drops any fraction.
        int swithcViewWidth = (int) (ScreenDisplayUtils.getInstance().getScreen_width(this)*0.7);
        ViewGroup.LayoutParams layoutParams = switchView.getLayoutParams();
        layoutParams.width = swithcViewWidth;
        switchView.setLayoutParams(layoutParams);

        // The titles stay empty if the category matches no case below.
        String tab1Title = "";
        String tab2Title = "";
        String tab3Title = "";

        if(getIntent() != null) {
            channelType = getIntent().getIntExtra(AppKeys.IntentExtras.showActivityCategory, 1);
            switch (channelType) {
                case 1: // hair
                    tab1Title = "美发作品"; tab2Title = "发型师榜"; tab3Title = "附近美发";
                    artistChannelId = CHANNEL_HAIR;
                    break;
                case 2: // nail
                    tab1Title = "美甲作品"; tab2Title = "美甲师榜"; tab3Title = "附近美甲";
                    artistChannelId = CHANNEL_NAIL;
                    break;
                case 3: // beauty
                    tab1Title = "美容作品"; tab2Title = "美容师榜"; tab3Title = "附近美容";
                    artistChannelId = CHANNEL_BEAUTY;
                default:
                    break;
            }
        }
        // The listener forwards each switch index to selectTab, which keeps the pager page in step
        // with the switch.
        switchView.setItems(tab1Title, tab2Title, tab3Title, new SwitchView.ThreeWaySwitchListener() {
            @Override
            public void onSwitched(int switchIndex) {
                selectTab(switchIndex);
            }
        });
        // Starting on index 0 matches the ViewPager's default first page.
        switchView.selectTab(0);

        // List order sets the page order and must match the tab indices 0, 1 and 2.
        fragments = new ArrayList<Fragment>();
        // add data
        fragments.add(new WorksListFragment());
        // The artist list is scoped to this category through the channel id chosen above.
        fragments.add(new ArtistListFragment(artistChannelId));
        fragments.add(new NearbyStoreListFragment());

        pagerAdapter = new FragmentPagerListAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
    }

    /**
     * Moves the pager, then records an event only for tabs 1 and 2. Tab 0, or a category outside 1
     * to 3, records nothing.
     */
    private void selectTab(int index){
        viewPager.setCurrentItem(index);
        switch (index) {
            case 1:
                if(getChannelType() == 1) {
                    PushBusiness.recordSimpleEvent("首页_美发频道_发型师榜");
                }else if(getChannelType() == 2) {
                    PushBusiness.recordSimpleEvent("首页_美甲频道_美甲师榜");
                }else if(getChannelType() == 3) {
                    PushBusiness.recordSimpleEvent("首页_美容频道_美容师榜");
                }
                break;
            case 2:
                if(getChannelType() == 1) {
                    PushBusiness.recordSimpleEvent("首页_美发频道_附近美发");
                }else if(getChannelType() == 2) {
                    PushBusiness.recordSimpleEvent("首页_美甲频道_附近美甲");
                }else if(getChannelType() == 3) {
                    PushBusiness.recordSimpleEvent("首页_美容频道_附近美容");
                }
                break;
            default:
                break;
        }
    }

    @Event(R.id.iv_back)
    private void onClick(View view) {
        finish();
    }

    /**
     * Returns the category read in initData; it is 0 before initData runs.
     */
    public int getChannelType(){
        return channelType;
    }
}
