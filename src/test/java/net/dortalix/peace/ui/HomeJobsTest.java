/*
 * Drives the main screen and its linked activities under Robolectric. It covers tab selection from
 * intent extras, the "+" menu for guests and artisans, home feed paging, row clicks and praise
 * counts, city choice with result delivery, and the discovery pager with its categories, barrage
 * comments, praise, favourite and share. It also checks restoration after recreate, info detail,
 * and the ranking pages. Results are read in three ways: intents the app started, through next;
 * visible text, through texts, rows and StartTour.screen; and writes recorded in the server's
 * store tables. Loading is asynchronous, so each step waits on a visible condition before acting.
 * login signs a user in through LoginBusiness before any action that needs an account.
 */
package net.dortalix.peace.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static net.dortalix.peace.StartTour.click;
import static net.dortalix.peace.StartTour.find;
import static net.dortalix.peace.StartTour.fragment;
import static net.dortalix.peace.StartTour.intent;
import static net.dortalix.peace.StartTour.nextStarted;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.dortalix.peace.R;
import net.dortalix.peace.ServerTest;
import net.dortalix.peace.StartTour;
import net.dortalix.peace.business.InfoBusiness;
import net.dortalix.peace.business.LaunchBusiness;
import net.dortalix.peace.business.LoginBusiness;
import net.dortalix.peace.common.AppKeys;
import net.dortalix.peace.entity.CityEntity;
import net.dortalix.peace.entity.UrlEntity;
import net.dortalix.peace.manager.CityManager;
import net.dortalix.peace.manager.ConfigManager;
import net.dortalix.peace.manager.LoginManager;
import net.dortalix.peace.ui.activity.ArtistShowActivity;
import net.dortalix.peace.ui.activity.CityChooseActivity;
import net.dortalix.peace.ui.activity.CommonWebActivity;
import net.dortalix.peace.ui.activity.EditHelpActivity;
import net.dortalix.peace.ui.activity.EditWorksActivity;
import net.dortalix.peace.ui.activity.InfoDetailActivity;
import net.dortalix.peace.ui.activity.LoginActivity;
import net.dortalix.peace.ui.activity.MainFragmentActivity;
import net.dortalix.peace.ui.activity.PersonalDetailsActivity;
import net.dortalix.peace.ui.activity.ShowActivity;
import net.dortalix.peace.ui.activity.WorksDetailsActivity;
import net.dortalix.peace.ui.adapter.DiscoverListAdapter;
import net.dortalix.peace.ui.fragment.DiaryHelpFragment;
import net.dortalix.peace.ui.fragment.DiscoverFragment;
import net.dortalix.peace.ui.fragment.DiscoverShowFragment;
import net.dortalix.peace.ui.view.HorizontalListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.google.gson.JsonObject;

/** Main screen tabs, home feed, city choice, info detail and the artist rankings against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest extends ServerTest {

    @Test
    public void tabsOpenFromExtrasPlusMenuFollowsArtisanFlagAndBackAsks() {
        // opened on the community diary page (e.g. after a shared diary)
        ActivityController<MainFragmentActivity> controller = Robolectric.buildActivity(MainFragmentActivity.class,
                intent(MainFragmentActivity.class)
                        .putExtra(AppKeys.IntentExtras.mainhomeIndex, "2").putExtra(AppKeys.IntentExtras.mainhomeIndexChild, "1")).setup();
        MainFragmentActivity main = controller.get();
        // idle(0) runs posted tasks so the page selections requested by the extras are applied
        // before the pagers are read. The extras are strings, "2" and "1", yet they select pager
        // indexes 2 and 1.
        StartTour.idle(0);
        ViewPager pager = main.findViewById(R.id.vp_ns_main);
        assertEquals(2, pager.getCurrentItem());
        // The child extra "1" selects page 1 of the inner pager inside DiaryHelpFragment, not of
        // the main pager.
        ViewPager community = fragment(main, DiaryHelpFragment.class).getView().findViewById(R.id.viewPager);
        assertEquals(1, community.getCurrentItem());
        // the running main screen reached again with another tab
        controller.newIntent(new Intent().putExtra(AppKeys.IntentExtras.mainhomeIndex, "1"));
        // newIntent goes to the running activity with only mainhomeIndex set, and the same pager
        // moves to tab 1 without a relaunch.
        assertEquals(1, pager.getCurrentItem());

        // "+" for a guest: help first (the community tab has an "add" button of its own)
        View bar = main.findViewById(R.id.rl_demand_view).getRootView();
        // Searching through own skips the main pager's pages, because a tab there has a view with
        // the same id, and a plain depth-first search could return that one instead.
        click(own(bar, R.id.iv_add));
        click(own(bar, R.id.add_0));
        // For a guest, menu slot add_0 opens EditHelpActivity.
        assertEquals(EditHelpActivity.class.getName(), next(main).getComponent().getClassName());
        // "+" for an artisan: diary, works, help
        login(main, "13800000002");
        // After logging in as 13800000002, the menu is opened again and slot add_1 opens
        // EditWorksActivity. The items therefore depend on the logged-in user.
        click(own(bar, R.id.iv_add));
        click(own(bar, R.id.add_1));
        assertEquals(EditWorksActivity.class.getName(), next(main).getComponent().getClassName());

        // Back does not finish the activity at once. It shows a confirm dialog, and only the
        // btn_select1 click leaves the activity finishing.
        main.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The message argument dumps the dialog's texts so that a failure shows what was on
        // screen.
        assertTrue(StartTour.texts(dialog.getWindow().getDecorView()).toString(), dialog.isShowing());
        assertEquals("确认退出最喜吗？", ((TextView) dialog.findViewById(R.id.tv_message)).getText().toString());
        assertFalse(main.isFinishing());
        dialog.findViewById(R.id.btn_select1).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void homeFeedPagesOpensEachRowKindAndPraiseCountsOnServer() {
        ActivityController<MainFragmentActivity> controller = Robolectric.buildActivity(MainFragmentActivity.class,
                intent(MainFragmentActivity.class)).setup();
        MainFragmentActivity main = controller.get();
        final ListView list = main.findViewById(R.id.xlv_main);
        StartTour.waitFor(() -> rows(list).size() > 0);
        // page 1 of the whole country: 20 rows plus the artisans strip
        List<View> rows = rows(list);
        // Page 1 gives 20 feed rows plus the artisans strip, which sits at index 1, for 21 views.
        assertEquals(21, rows.size());
        assertTrue(texts(rows.get(0)), texts(rows.get(0)).contains("春季发色流行趋势"));
        assertTrue(texts(rows.get(1)), texts(rows.get(1)).contains("阿杰"));
        // next page
        onLoadMore(list);
        StartTour.waitFor(() -> rows(list).size() == 24);

        // info row → native detail; web-link info row → web screen
        click(rows(list).get(0).findViewById(R.id.view_information));
        Intent info = next(main);
        assertEquals(InfoDetailActivity.class.getName(), info.getComponent().getClassName());
        assertEquals("1", info.getStringExtra(AppKeys.IntentExtras.showInfoId));
        // Row 6 is an info row that carries a web link, so it opens the web screen with a URL
        // ending in h5/info_web_5.
        click(rows(list).get(6).findViewById(R.id.view_information));
        assertTrue(((UrlEntity) next(main).getSerializableExtra(AppKeys.IntentExtras.toUrlShow)).getUrl_show().endsWith("h5/info_web_5"));
        // artisans strip: "more" → rankings
        click(rows(list).get(1).findViewById(R.id.tv_user_more));
        assertEquals(ArtistShowActivity.class.getName(), next(main).getComponent().getClassName());
        // works row → work detail, its category → channel, its avatar → user page
        View work = rows(list).get(2);
        click(work.findViewById(R.id.view_work));
        assertEquals(WorksDetailsActivity.class.getName(), next(main).getComponent().getClassName());
        click(work.findViewById(R.id.tv_work_category));
        // The category travels as an int extra; the default 0 would mean it was missing.
        assertEquals(1, next(main).getIntExtra(AppKeys.IntentExtras.showActivityCategory, 0));
        click(work.findViewById(R.id.civ_user));
        assertEquals("2", next(main).getStringExtra(AppKeys.IntentExtras.showUserId));

        // praise and un-praise change the server's count
        login(main, "13800000001");
        TextView up = work.findViewById(R.id.tv_work_up);
        click(up);
        StartTour.waitFor(() -> "1".equals(up.getText().toString()));
        assertEquals(1, server.store.where("praises", "user_id", "1").size());
        click(up);
        StartTour.waitFor(() -> "0".equals(up.getText().toString()));
        assertEquals(0, server.store.where("praises", "user_id", "1").size());

        // back on the feed, the last opened row's counts come again from the server (community info)
        JsonObject praise = new JsonObject();
        praise.addProperty("user_id", 2);
        praise.addProperty("type", 1);
        praise.addProperty("id", 1);
        server.store.table("praises").add(praise);
        // The full pause, stop, restart, start, resume sequence stands in for returning to the
        // feed from another screen.
        controller.pause().stop().restart().start().resume();
        StartTour.waitFor(() -> "1".equals(((TextView) rows(list).get(2).findViewById(R.id.tv_work_up)).getText().toString()));
    }

    @Test
    public void cityChoiceComesBackAndFeedReloadsForThatCity() {
        ActivityController<MainFragmentActivity> controller = Robolectric.buildActivity(MainFragmentActivity.class,
                intent(MainFragmentActivity.class)).setup();
        MainFragmentActivity main = controller.get();
        // The city list is loaded before the chooser opens so that it has cities to show.
        new InfoBusiness().loadCityList();
        StartTour.waitFor(() -> CityManager.getInstance().getCityList() != null);
        final ListView list = main.findViewById(R.id.xlv_main);
        StartTour.waitFor(() -> rows(list).size() > 0);
        click(main.findViewById(R.id.tv_location));
        // Peeking leaves the started intent queued, so StartTour.follow can still launch the
        // chooser. The original intent is kept for receiveResult below.
        Intent choose = shadowOf(main).peekNextStartedActivityForResult().intent;
        assertEquals("Y", choose.getStringExtra(AppKeys.IntentExtras.fromMain));
        Activity cities = StartTour.follow(main);
        assertTrue(cities instanceof CityChooseActivity);
        String screen = StartTour.screen(cities);
        assertTrue(screen, screen.contains("城市选择") && screen.contains("北京"));
        // the cities in service come from the server: pick 上海
        android.widget.GridView grid = cities.findViewById(R.id.gv_city_service);
        View shanghai = null;
        // Cells are built from the grid's adapter; the last cell whose text contains 上海 is kept.
        // If none matches, shanghai stays null and the click throws.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View cell = grid.getAdapter().getView(i, null, grid);
            if (texts(cell).contains("上海")) {
                shanghai = cell;
            }
        }
        click(shanghai.findViewById(R.id.tv_title));
        // Picking a cell finishes the chooser with a result intent holding the CityEntity, whose
        // code must be 310100.
        assertTrue(cities.isFinishing());
        Intent result = shadowOf(cities).getResultIntent();
        assertEquals("310100", ((CityEntity) result.getSerializableExtra(AppKeys.IntentExtras.cityEntity)).getCode());
        // The result is fed back with the original request intent, so the main screen handles it
        // as its own request.
        shadowOf(main).receiveResult(choose, Activity.RESULT_OK, result);
        // 6 national rows + 2 of 上海 + the artisans strip
        StartTour.waitFor(() -> rows(list).size() == 9);
        assertEquals("上海", ((TextView) main.findViewById(R.id.tv_location)).getText().toString());
    }

    @Test
    public void discoveryPagesCategoriesBarrageCommentPraiseFavouriteShareAndUserLink() {
        ActivityController<MainFragmentActivity> controller = Robolectric.buildActivity(MainFragmentActivity.class,
                intent(MainFragmentActivity.class)).setup();
        MainFragmentActivity main = controller.get();
        // tv_red switches to the discovery tab, whose fragment holds the pager and the category
        // strip.
        click(main.findViewById(R.id.tv_red));
        final View discover = fragment(main, DiscoverFragment.class).getView();
        final ViewPager pager = discover.findViewById(R.id.vp_discover);
        StartTour.waitFor(() -> pager.getAdapter().getCount() == 5);
        assertEquals("夏日清爽短发", page(pager, 0).getDiscoveryData().getDiscovery_title());
        // categories: 美甲 only, then all again
        final HorizontalListView categories = discover.findViewById(R.id.hlv_discover);
        StartTour.waitFor(() -> categories.getAdapter().getCount() == 2);
        // Item position 1 is the second category, which leaves 2 pages; tv_all restores all 5.
        categories.performItemClick(null, 1, 1);
        StartTour.waitFor(() -> pager.getAdapter().getCount() == 2);
        assertEquals("樱花季的美甲", page(pager, 0).getDiscoveryData().getDiscovery_title());
        click(discover.findViewById(R.id.tv_all));
        StartTour.waitFor(() -> pager.getAdapter().getCount() == 5);
        // idle(0) lets the pager create its pages' views before page(pager, 0).getView is read.
        StartTour.idle(0);

        final View show = page(pager, 0).getView();
        assertTrue(texts(show), texts(show).contains("夏日清爽短发") && texts(show).contains("阿杰") && texts(show).contains("西湖造型工作室"));
        // the barrage shows the topic's comments in turn
        StartTour.waitFor(() -> "好清爽的发型".equals(((TextView) show.findViewById(R.id.tv_comment0)).getText().toString()));

        // writing a barrage line needs a login; an empty one is refused, a real one is listed and shown
        click(show.findViewById(R.id.iv_edit_comment));
        assertEquals(LoginActivity.class.getName(), next(main).getComponent().getClassName());
        login(main, "13800000001");
        click(show.findViewById(R.id.iv_edit_comment));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // An empty send is refused with a toast and the dialog stays open.
        click(dialog.findViewById(R.id.tv_send));
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        ((TextView) dialog.findViewById(R.id.et_comment)).setText("想剪同款");
        click(dialog.findViewById(R.id.tv_send));
        assertEquals("评论发表成功", ShadowToast.getTextOfLatestToast());
        // Idling 2000 ms moves the barrage on until the new comment shows in slot tv_comment2.
        StartTour.idle(2000);
        StartTour.waitFor(() -> "想剪同款".equals(((TextView) show.findViewById(R.id.tv_comment2)).getText().toString()));
        // the work's owner (阿杰) is told about the comment
        StartTour.waitFor(() -> server.store.where("messages", "user_id", "2").size() == 1);

        // praise and favourite are kept by the server
        TextView up = show.findViewById(R.id.tv_thumb_up);
        click(up);
        StartTour.waitFor(() -> "1".equals(up.getText().toString()));
        // The discovery praise is stored with type "2"; the info favourite later is stored with
        // type "3".
        assertEquals("2", server.store.where("praises", "user_id", "1").get(0).get("type").getAsString());
        click(discover.findViewById(R.id.iv_save));
        StartTour.waitFor(() -> "已收藏~".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("2", server.store.where("favorites", "user_id", "1").get(0).get("type").getAsString());
        // A second click on save removes the favourite, which empties the favorites table for user
        // 1.
        click(discover.findViewById(R.id.iv_save));
        StartTour.waitFor(() -> server.store.where("favorites", "user_id", "1").isEmpty());

        // share renders the page's image into the share card
        StartTour.waitFor(() -> ((android.widget.ImageView) show.findViewById(R.id.iv_discover_back)).getDrawable() != null);
        click(discover.findViewById(R.id.iv_share));
        // Share opens a popup. Its share_code item opens a dialog whose rendered bitmap is 1334
        // pixels high.
        View code = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.share_code);
        assertTrue(code.isShown());
        click(code);
        android.widget.ImageView card = ShadowDialog.getLatestDialog().findViewById(R.id.iv_bitmap);
        assertEquals(1334, ((android.graphics.drawable.BitmapDrawable) card.getDrawable()).getBitmap().getHeight());
        // the author's name opens the user's page
        click(show.findViewById(R.id.tv_work_author_name));
        Intent user = next(main);
        assertEquals(PersonalDetailsActivity.class.getName(), user.getComponent().getClassName());
        assertEquals("2", user.getStringExtra(AppKeys.IntentExtras.showUserId));
    }

    @Test
    public void channelAndDiscoveryPagesComeBackWhenTheScreenIsRecreated() {
        // The city and config are set up before the channel opens because the web page URLs
        // asserted below are expected to come from the config.
        CityEntity city = new CityEntity();
        city.setCode("330100");
        CityManager.getInstance().saveCurrentCity(city);
        new LaunchBusiness().loadConfig();
        StartTour.waitFor(() -> ConfigManager.getInstance().getConfig() != null);
        ActivityController<ShowActivity> channel = Robolectric.buildActivity(ShowActivity.class,
                intent(ShowActivity.class).putExtra(AppKeys.IntentExtras.showActivityCategory, 1)).setup();
        // recreate tears the channel screen down and builds it again; its list and web page must
        // come back.
        channel.recreate();
        StartTour.waitFor(() -> find(channel.get().getWindow().getDecorView(), "阿杰作品") != null);
        assertTrue(loadedUrls(channel.get()).toString(), loadedUrls(channel.get()).toString().contains("h5/channel_hair_rank_url"));

        ActivityController<MainFragmentActivity> main = Robolectric.buildActivity(MainFragmentActivity.class,
                intent(MainFragmentActivity.class)).setup();
        click(main.get().findViewById(R.id.tv_red));
        ViewPager pager = fragment(main.get(), DiscoverFragment.class).getView().findViewById(R.id.vp_discover);
        StartTour.waitFor(() -> pager.getAdapter().getCount() == 5);
        StartTour.idle(0);
        // After recreate the discovery page's title must appear again on screen.
        main.recreate();
        StartTour.idle(0);
        assertTrue(StartTour.screen(main.get()), StartTour.screen(main.get()).contains("夏日清爽短发"));
    }

    static DiscoverShowFragment page(ViewPager pager, int index) {
        // The cast fails with ClassCastException if the pager's adapter is not a
        // DiscoverListAdapter.
        return (DiscoverShowFragment) ((DiscoverListAdapter) pager.getAdapter()).getFragmentAt(index);
    }

    @Test
    public void infoDetailShowsPageShareFavouriteNeedsLoginAndBadIdsAreRefused() {
        // A non-numeric id finishes the screen at once. An unknown numeric id keeps it open and
        // shows the server's message as a toast.
        Activity bad = StartTour.start(intent(InfoDetailActivity.class)
                .putExtra(AppKeys.IntentExtras.showInfoId, "x"));
        assertTrue(bad.isFinishing());
        // an id the server does not know: its message is shown
        StartTour.start(intent(InfoDetailActivity.class)
                .putExtra(AppKeys.IntentExtras.showInfoId, "999"));
        StartTour.waitFor(() -> "资讯不存在".equals(ShadowToast.getTextOfLatestToast()));

        Intent open = intent(InfoDetailActivity.class).putExtra(AppKeys.IntentExtras.showInfoId, "2");
        Activity detail = StartTour.start(open);
        StartTour.waitFor(() -> "烫发后的头发怎么护理".equals(((TextView) detail.findViewById(R.id.tv_title)).getText().toString()));
        WebView web = findWeb(detail.getWindow().getDecorView());
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().endsWith("h5/info_2"));
        click(detail.findViewById(R.id.iv_share));
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        // favourite asks a guest to log in
        click(detail.findViewById(R.id.iv_save));
        assertEquals(LoginActivity.class.getName(), next(detail).getComponent().getClassName());

        login(detail, "13800000001");
        click(detail.findViewById(R.id.iv_save));
        StartTour.waitFor(() -> "已收藏~".equals(ShadowToast.getTextOfLatestToast()));
        // An info favourite is stored with type "3" and the info's id, here "2".
        JsonObject favorite = server.store.where("favorites", "user_id", "1").get(0);
        assertEquals("3", favorite.get("type").getAsString());
        assertEquals("2", favorite.get("id").getAsString());
        click(detail.findViewById(R.id.iv_save));
        StartTour.waitFor(() -> server.store.where("favorites", "user_id", "1").isEmpty());
    }

    @Test
    public void rankingsLoadTheConfigPagesAndHeaderOpensStarPage() {
        // The ranking pages take their web URLs from the config, so the config is loaded before
        // they open.
        new LaunchBusiness().loadConfig();
        StartTour.waitFor(() -> ConfigManager.getInstance().getConfig() != null);

        Activity ranking = StartTour.start(intent(ArtistShowActivity.class));
        assertTrue(StartTour.screen(ranking), StartTour.screen(ranking).contains("人气美甲师"));
        ViewPager pager = ranking.findViewById(R.id.viewPager);
        ((ViewGroup) ((ViewGroup) ranking.findViewById(R.id.switchView)).getChildAt(0)).getChildAt(2).performClick();
        StartTour.idle(0);
        assertEquals(2, pager.getCurrentItem());
        assertTrue(loadedUrls(ranking).toString(), loadedUrls(ranking).toString().contains("h5/artisan_beauty_url"));

        Activity channel = StartTour.start(intent(ShowActivity.class)
                .putExtra(AppKeys.IntentExtras.showActivityCategory, 2));
        assertTrue(StartTour.screen(channel), StartTour.screen(channel).contains("美甲师榜"));
        ((ViewGroup) ((ViewGroup) channel.findViewById(R.id.switchView)).getChildAt(0)).getChildAt(1).performClick();
        StartTour.idle(0);
        assertTrue(loadedUrls(channel).toString(), loadedUrls(channel).toString().contains("h5/channel_nail_rank_url"));

        Activity main = StartTour.start(intent(MainFragmentActivity.class));
        // tv_star opens the common web screen with the star list URL from the config.
        click(main.findViewById(R.id.tv_star));
        Intent star = next(main);
        assertEquals(CommonWebActivity.class.getName(), star.getComponent().getClassName());
        assertTrue(((UrlEntity) star.getSerializableExtra(AppKeys.IntentExtras.toUrlShow)).getUrl_show().contains("h5/starlist_url"));
    }

    // ---- helpers

    static void login(Activity activity, String phone) {
        // Every account uses password 123456 and no callback is passed. The wait also checks the
        // phone, so a user still logged in from an earlier step does not end it early.
        new LoginBusiness().loginByPassword(activity, phone, "123456", null);
        StartTour.waitFor(() -> LoginManager.getInstance().getUserInfo() != null
                && phone.equals(LoginManager.getInstance().getUserInfo().getPhone()));
    }

    static Intent next(Activity activity) {
        // The activity's own shadow is checked first; when it recorded no start,
        // StartTour.nextStarted is used instead.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        if (intent == null) {
            intent = nextStarted();
        }
        return intent;
    }

    /** The feed's rows as the adapter builds them (header and footer left out). */
    static List<View> rows(ListView list) {
        // An empty list is returned while no adapter exists, so waitFor can poll safely before
        // loading ends.
        List<View> out = new ArrayList<View>();
        ListAdapter adapter = list.getAdapter();
        if (adapter == null) {
            return out;
        }
        int headers = list.getHeaderViewsCount();
        // Indexes skip the header views at the start and the footer views at the end. Each getView
        // call with a null convertView builds a new view.
        for (int i = headers; i < adapter.getCount() - list.getFooterViewsCount(); i++) {
            out.add(adapter.getView(i, null, list));
        }
        return out;
    }

    static void onLoadMore(ListView list) {
        try {
            // The private listViewListener field is read by reflection, so the list passed must be
            // an XListView.
            java.lang.reflect.Field f = net.dortalix.peace.ui.view.XListView.class.getDeclaredField("listViewListener");
            f.setAccessible(true);
            ((net.dortalix.peace.ui.view.XListView.XListViewListener) f.get(list)).onLoadMore();
        } catch (ReflectiveOperationException e) {
            // Checked reflection failures are rethrown unchecked so the caller stays simple.
            throw new IllegalStateException(e);
        }
    }

    static String texts(View view) {
        // Produces each visible TextView's text in brackets, depth first, e.g. "[阿杰][西湖造型工作室]".
        // contains checks depend on this format.
        StringBuilder sb = new StringBuilder();
        collect(view, sb);
        return sb.toString();
    }

    private static void collect(View view, StringBuilder sb) {
        // A view that is not VISIBLE is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            sb.append('[').append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), sb);
            }
        }
    }

    /** The view with the id outside the main pager's pages. */
    static View own(View view, int id) {
        // Returns the first match depth first. vp_ns_main itself can match, but its children are
        // never searched.
        if (view.getId() == id) {
            return view;
        }
        if (view instanceof ViewGroup && view.getId() != R.id.vp_ns_main) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = own(((ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Returns the first WebView found depth first, or null when none exists.
     */
    static WebView findWeb(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView w = findWeb(((ViewGroup) view).getChildAt(i));
                if (w != null) {
                    return w;
                }
            }
        }
        return null;
    }

    /**
     * Collects one URL for each fragment that has a view containing a WebView; fragments without a
     * view are skipped.
     */
    static List<String> loadedUrls(Activity activity) {
        List<String> urls = new ArrayList<String>();
        for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (f.getView() != null) {
                WebView w = findWeb(f.getView());
                if (w != null) {
                    urls.add(shadowOf(w).getLastLoadedUrl());
                }
            }
        }
        return urls;
    }
}
