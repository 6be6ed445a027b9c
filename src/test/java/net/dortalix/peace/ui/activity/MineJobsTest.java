/*
 * Walks through the Mine tab and the screens it opens, using rows seeded into the test server
 * before sign-in. The add helper appends raw rows. Where a test needs counts, it reads them from
 * the store, so the expected numbers follow the seed data. Taps are made with click or
 * performClick, and nextStarted returns the intent a tap started. Asynchronous replies are awaited
 * with StartTour.waitFor or StartTour.idle, and dialogs and toasts are read through Robolectric's
 * ShadowDialog and ShadowToast.
 */
package net.dortalix.peace.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static net.dortalix.peace.StartTour.click;
import static net.dortalix.peace.StartTour.fragment;
import static net.dortalix.peace.StartTour.intent;
import static net.dortalix.peace.StartTour.nextStarted;
import static net.dortalix.peace.StartTour.signIn;
import static net.dortalix.peace.StartTour.text;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import net.dortalix.peace.R;
import net.dortalix.peace.ServerTest;
import net.dortalix.peace.StartTour;
import net.dortalix.peace.common.AppKeys;
import net.dortalix.peace.entity.result.NewsListResultEntity;
import net.dortalix.peace.manager.LoginManager;
import net.dortalix.peace.ui.fragment.FavorNewsFragment;
import net.dortalix.peace.ui.fragment.FavorPicFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The Mine tab and the screens it opens: settings, favourites, fans and follows, feedback, personal page. */
@RunWith(RobolectricTestRunner.class)
public class MineJobsTest extends ServerTest {

    /**
     * Builds a row from alternating keys and values and appends it to the named table. Each value
     * goes through Gson, so numbers stay numbers and strings stay strings. For example,
     * add("follows", "user_id", 2, "follow_user_id", 1) yields {"user_id":2,"follow_user_id":1}.
     * With an odd number of arguments, reading the value after the last key runs past the array
     * end and throws ArrayIndexOutOfBoundsException.
     */
    private void add(String table, Object... keysAndValues) {
        JsonObject row = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            row.add((String) keysAndValues[i], new Gson().toJsonTree(keysAndValues[i + 1]));
        }
        server.store.table(table).add(row);
    }

    @Test
    public void mineTabShowsProfileCountsAndChecksForUpdate() {
        // This row makes user 2 a follower of user 1. The three totals are counted from the store
        // before sign-in, so the tab's numbers are compared with whatever the seed data holds.
        add("follows", "user_id", 2, "follow_user_id", 1);
        String works = String.valueOf(server.store.where("works", "user_id", 1).size());
        String diaries = String.valueOf(server.store.where("diaries", "user_id", 1).size());
        String questions = String.valueOf(server.store.where("questions", "user_id", 1).size());
        signIn(1);
        Activity main = StartTour.start(intent(MainFragmentActivity.class));
        click(main.findViewById(R.id.tv_mine));
        // The test takes a secret key of "1" in the login manager as the sign that the tab's data
        // has loaded, and reads the profile views only after that.
        StartTour.waitFor(() -> "1".equals(LoginManager.getInstance().getSecretKey()));
        assertEquals("小美", text(main, R.id.tv_nickname));
        assertEquals(works, text(main, R.id.works_number2));
        assertEquals(diaries, text(main, R.id.diary_number2));
        assertEquals(questions, text(main, R.id.help_number2));
        // tv_action is the sign-in prompt, so it stays hidden for a signed-in user.
        assertEquals(View.GONE, main.findViewById(R.id.tv_action).getVisibility());

        // The update check must end in a dialog whose message is the no-new-version string. The
        // wait makes sure the dialog is showing and contains tv_message before the text is read.
        click(main.findViewById(R.id.layout_mine_update));
        StartTour.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_message) != null);
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.tv_message);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.title_no_new_version), message.getText().toString());
    }

    @Test
    public void signedOutMineTabAndFeedbackLeadToLogin() {
        Activity main = StartTour.start(intent(MainFragmentActivity.class));
        click(main.findViewById(R.id.tv_mine));
        assertEquals("立即登录", text(main, R.id.tv_action));
        click(main.findViewById(R.id.tv_action));
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());

        Activity feedback = StartTour.start(intent(FeedbackActivity.class));
        assertTrue(feedback.isFinishing());
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());

        Activity mine = StartTour.start(intent(MainFragmentActivity.class).putExtra(AppKeys.IntentExtras.mainhomeIndex, "3"));
        assertEquals("立即登录", text(mine, R.id.tv_action));
    }

    @Test
    public void settingsEntriesOpenTheirScreensAndLogOut() {
        signIn(1);
        Activity settings = StartTour.start(intent(SettingActivity.class));
        assertEquals(View.GONE, settings.findViewById(R.id.layout_bind_mobile_number).getVisibility());
        int[] entries = {R.id.layout_set_password, R.id.layout_set_personal_tag, R.id.layout_about_app};
        Class<?>[] opened = {ResetPasswordActivity.class, EditProfileTagActivity.class, CommonWebActivity.class};
        for (int i = 0; i < entries.length; i++) {
            click(settings.findViewById(entries[i]));
            assertEquals(opened[i].getName(), nextStarted().getComponent().getClassName());
        }
        click(settings.findViewById(R.id.layout_logout));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        // idle(0) lets the queued logout work run before the login state is checked.
        StartTour.idle(0);
        assertFalse(LoginManager.getInstance().isLoggedIn());
        assertEquals(MainFragmentActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void favouritePicturesAndNewsPageFromTheServer() {
        for (int i = 1; i <= 21; i++) {
            add("favorites", "user_id", 1, "type", 2, "id", 100 + i);
        }
        // Only favourite 121, the last of the 21, has a matching discovery row with a photo.
        add("discoveries", "discovery_id", 121, "photo", "img/d121.png");
        add("favorites", "user_id", 1, "type", 3, "id", 9005);
        add("favorites", "user_id", 2, "type", 3, "id", 6);
        add("infos", "info_id", 9005, "title", "春季流行色", "start_date", "2026-03-01");
        signIn(1);
        Activity favor = StartTour.start(intent(FavorActivity.class));
        // Tabs are chosen by clicking the switch view's children, the same path a person's tap
        // takes.
        FavorActivityTabs tabs = new FavorActivityTabs(favor);
        tabs.select(1);
        GridView pics = ((PullToRefreshGridView) fragment(favor, FavorPicFragment.class).getView().findViewById(R.id.pullToRefreshGridView)).getRefreshableView();
        StartTour.waitFor(() -> pics.getAdapter().getCount() == 20);
        assertEquals(StartTour.screen(favor), 20, pics.getAdapter().getCount());

        tabs.select(2);
        ListView news = fragment(favor, FavorNewsFragment.class).getView().findViewById(R.id.xlv_favor_news);
        StartTour.waitFor(() -> news.getAdapter().getCount() == 3);
        assertEquals("春季流行色", ((NewsListResultEntity.NewsEntity) news.getAdapter().getItem(1)).getTitle());
    }

    /** The favourites switch view's three tabs, clicked as a person does. */
    private static final class FavorActivityTabs {
        /**
         * First child of the switch view. Its children are the tabs in order, and the test above
         * uses index 1 for pictures and 2 for news.
         */
        final android.view.ViewGroup row;

        FavorActivityTabs(Activity favor) {
            row = (android.view.ViewGroup) ((android.view.ViewGroup) favor.findViewById(R.id.switchView)).getChildAt(0);
        }

        /**
         * Clicks the tab at index, then idles so the fragment switch has run before the caller
         * looks the fragment up.
         */
        void select(int index) {
            row.getChildAt(index).performClick();
            StartTour.idle(0);
        }
    }

    @Test
    public void fansAndFollowsListFromFollowsAndToggleFollowing() {
        add("follows", "user_id", 2, "follow_user_id", 1);
        signIn(1);
        Activity fans = StartTour.start(intent(FansActivity.class));
        StartTour.waitFor(() -> StartTour.screen(fans).contains("[阿杰]"));
        click(fans.findViewById(R.id.iv_type));
        StartTour.waitFor(() -> server.store.where("follows", "user_id", 1).size() == 1);

        Activity follows = StartTour.start(intent(FollowsActivity.class));
        StartTour.waitFor(() -> StartTour.screen(follows).contains("[阿杰]"));
        click(follows.findViewById(R.id.rl_fan_item));
        Intent page = nextStarted();
        assertEquals(PersonalDetailsActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("2", page.getStringExtra("showUserId"));
    }

    @Test
    public void personalPageCallsTheArtisanElseHisStore() {
        signIn(1);
        Activity page = StartTour.start(intent(PersonalDetailsActivity.class).putExtra("showUserId", "2"));
        StartTour.waitFor(() -> page.findViewById(R.id.rl_phone).getVisibility() == View.VISIBLE);
        assertEquals("联系阿杰", text(page, R.id.tv_phone));
        assertEquals(View.GONE, page.findViewById(R.id.iv_save).getVisibility());
        click(page.findViewById(R.id.tv_phone));
        assertEquals("tel:13800000002", nextStarted().getDataString());

        server.store.find("artisans", "user_id", 2).remove("phone");
        server.store.find("users", "user_id", 2).remove("phone");
        Activity again = StartTour.start(intent(PersonalDetailsActivity.class).putExtra("showUserId", "2"));
        StartTour.waitFor(() -> again.findViewById(R.id.rl_phone).getVisibility() == View.VISIBLE);
        click(again.findViewById(R.id.tv_phone));
        assertEquals("tel:0571-88880001", nextStarted().getDataString());

        Activity unknown = StartTour.start(intent(PersonalDetailsActivity.class).putExtra("showUserId", "99"));
        StartTour.waitFor(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void feedbackSendsShowsWelcomeFirstAndReceivesReplies() {
        signIn(1);
        Activity feedback = StartTour.start(intent(FeedbackActivity.class));
        ListView list = feedback.findViewById(R.id.xlv_fd);
        // The row count is taken before sending, so the empty send can be shown to add nothing.
        int rows = list.getAdapter().getCount();
        click(feedback.findViewById(R.id.fb_send_btn));
        assertEquals(rows, list.getAdapter().getCount());
        ((EditText) feedback.findViewById(R.id.fb_send_content)).setText("预约时间能改吗");
        click(feedback.findViewById(R.id.fb_send_btn));
        new com.umeng.fb.a_2(feedback).b().addDevReply("可以，在订单里修改");
        StartTour.idle(10000);
        String screen = StartTour.screen(feedback);
        assertTrue(screen, screen.indexOf("[您好，欢迎") < screen.indexOf("[预约时间能改吗]"));
        assertTrue(screen, screen.contains("[可以，在订单里修改]"));
    }
}
