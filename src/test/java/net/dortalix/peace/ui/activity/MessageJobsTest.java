/*
 * Checks that a praise or comment on a user's work becomes a message for the work's owner, raising
 * that owner's counters and posting a notification. The app runs under Robolectric against the
 * server that ServerTest exposes as server. Tests seed rows through server.store, sign in with
 * StartTour.signIn, start screens with StartTour.start and poll with StartTour.waitFor, because
 * replies and pushes arrive asynchronously. MessageCounter is a shared singleton and the default
 * EventBus is held in a static field, so both are reset before use to keep counts and subscribers
 * from earlier tests out.
 */
package net.dortalix.peace.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static net.dortalix.peace.StartTour.click;
import static net.dortalix.peace.StartTour.intent;
import static net.dortalix.peace.StartTour.nextStarted;
import static net.dortalix.peace.StartTour.signIn;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.peace.help.DataHelper;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;

import net.dortalix.peace.HappyApp;
import net.dortalix.peace.R;
import net.dortalix.peace.ServerTest;
import net.dortalix.peace.StartTour;
import net.dortalix.peace.business.CommunityBusiness;
import net.dortalix.peace.business.MessageBusiness;
import net.dortalix.peace.common.PreferenceKeys;
import net.dortalix.peace.entity.result.MessageNewPointResultEntity;
import net.dortalix.peace.manager.LoginManager;
import net.dortalix.peace.manager.MessageCounter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Messages and push: what one user does to another's work reaches the owner's lists, counters and notifications. */
@RunWith(RobolectricTestRunner.class)
public class MessageJobsTest extends ServerTest {

    @Before
    public void freshEventBus() throws Exception {
        // a fresh event bus, as a new process has: screens of earlier tests stay registered otherwise
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        // The field is private and static, so access is opened before writing, and set takes null
        // as its target because a static field has no instance.
        bus.setAccessible(true);
        bus.set(null, null);
    }

    @Test
    public void praiseAndCommentOnAWorkReachItsOwnerAsMessagesAndPush() {
        // Seeds a work owned by user 1. insert writes the new work_id into this same object, which
        // is why the id can be read back on the next line and matched against what the app opens
        // later.
        JsonObject work = new JsonObject();
        work.addProperty("user_id", 1);
        work.addProperty("title", "夏日短发");
        server.store.insert("works", "work_id", work);
        int workId = work.get("work_id").getAsInt();
        String sid1 = signIn(1);
        // Every category is zeroed before the main screen starts, so the expected total of 2
        // counts only this test's praise and comment.
        MessageCounter counter = MessageCounter.getInstance();
        counter.setTotalCount(0);
        counter.setThumbCount(0);
        counter.setCommentCount(0);
        counter.setSaveCount(0);
        counter.setSystemCount(0);
        // The main screen starts while user 1's token is active, so it is the screen that receives
        // user 1's pushes below.
        Activity main = StartTour.start(intent(MainFragmentActivity.class));

        // the second user praises and comments on the first's work
        String sid2 = server.store.openSession(server.store.find("users", "user_id", 2));
        LoginManager.getInstance().setToken(sid2);
        new CommunityBusiness().addPraise(1, workId, null);
        new CommunityBusiness().sendCommentNotice(workId, "work");
        // User 1's token is restored only after both message rows exist, so both requests finish
        // under user 2's session.
        StartTour.waitFor(() -> server.store.where("messages", "user_id", 1).size() == 2);
        LoginManager.getInstance().setToken(sid1);

        // each filed message is pushed: the intent service counts it and the red dot shows
        StartTour.waitFor(() -> StartTour.follow(main) == main && counter.getMessageNum().getNum_all() == 2);
        assertEquals(1, MessageCounter.getInstance().getMessageNum().getNum_thumb());
        assertEquals(1, MessageCounter.getInstance().getMessageNum().getNum_comment());
        StartTour.waitFor(() -> main.findViewById(R.id.iv_mine_point_red).getVisibility() == View.VISIBLE);
        // Robolectric's shadow of the notification manager records posted notifications. The first
        // one's content intent must open WorksDetailsActivity, the screen for the work that was
        // praised.
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        StartTour.waitFor(() -> shadowOf(notifications).getAllNotifications().size() > 0);
        assertEquals(WorksDetailsActivity.class.getName(), shadowOf(shadowOf(notifications).getAllNotifications().get(0).contentIntent)
                .getSavedIntent().getComponent().getClassName());

        // the Mine tab's message entry: counts, then the comment list from the server, which clears its count
        click(main.findViewById(R.id.tv_mine));
        assertEquals("2", ((TextView) main.findViewById(R.id.tv_num_message)).getText().toString());
        click(main.findViewById(R.id.layout_mine_message));
        Activity messages = StartTour.follow(main);
        assertEquals("1", ((TextView) messages.findViewById(R.id.tv_num_comment)).getText().toString());
        assertEquals("1", ((TextView) messages.findViewById(R.id.tv_num_thumb)).getText().toString());
        // Opening the comment list hides the comment count at once, before the list screen has
        // loaded anything.
        click(messages.findViewById(R.id.rl_message_comment));
        assertEquals(View.GONE, messages.findViewById(R.id.tv_num_comment).getVisibility());
        Activity comments = StartTour.follow(messages);
        ListView list = comments.findViewById(R.id.xlv_message);
        // The wait is on the adapter count rather than a fixed delay, so the server's reply has
        // arrived before the commenter's nickname is looked for on screen.
        StartTour.waitFor(() -> list.getAdapter().getCount() > 2);
        assertTrue(StartTour.screen(comments).contains("[阿杰]"));
        click(comments.findViewById(R.id.ll_comment_item));
        // The tap on the comment row must pass the work's id as the string extra showWorksId.
        Intent opened = nextStarted();
        assertEquals(WorksDetailsActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(String.valueOf(workId), opened.getStringExtra("showWorksId"));
    }

    @Test
    public void newPointSyncKeepsTheNewestMessageIdOfEachType() {
        signIn(1);
        JsonObject notice = server.store.message(1, "system", new JsonObject());
        new MessageBusiness().syncNewPoint(null, null);
        // The sync finishes asynchronously, so the test polls until the stored entity can be read.
        StartTour.waitFor(() -> lastIds() != null);
        assertEquals(notice.get("msg_id").getAsInt(), lastIds().getSystem_last_id());
        assertEquals(0, lastIds().getComment_last_id());
    }

    /**
     * Reads the last-id entity back from the app's shared preferences. It is null until a sync has
     * written it, which the wait in the test above relies on.
     */
    private static MessageNewPointResultEntity.MessageLastIdEntity lastIds() {
        return DataHelper.getInstance().getSharedPreference(HappyApp.getInstance())
                .getDao(PreferenceKeys.messageLastId, MessageNewPointResultEntity.MessageLastIdEntity.class);
    }

    @Test
    public void aSystemNoticeRowOpensItsTarget() {
        JsonObject notice = new JsonObject();
        notice.addProperty("msg_title", "作品审核通过");
        notice.addProperty("subject", "你的作品已上架");
        notice.addProperty("business_type", "work");
        notice.addProperty("business_id", 7);
        server.store.message(1, "system", notice);
        signIn(1);
        Activity list = StartTour.start(intent(MessageNotifyListActivity.class));
        ListView listView = list.findViewById(R.id.xlv_message);
        StartTour.waitFor(() -> listView.getAdapter().getCount() > 2);
        assertTrue(StartTour.screen(list).contains("[作品审核通过]"));
        click(list.findViewById(R.id.ll_system_item));
        Intent next = nextStarted();
        assertEquals(WorksDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("7", next.getStringExtra("showWorksId"));
    }

    @Test
    public void aSystemNoticeWithNoScreenToOpenIsStillNotified() {
        signIn(1);
        Activity main = StartTour.start(intent(MainFragmentActivity.class));
        JsonObject notice = new JsonObject();
        notice.addProperty("msg_title", "系统维护");
        notice.addProperty("subject", "今晚十点停机一小时");
        server.store.message(1, "system", notice);
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        StartTour.waitFor(() -> StartTour.follow(main) == main && shadowOf(notifications).getAllNotifications().size() > 0);
        assertNull(shadowOf(notifications).getAllNotifications().get(0).contentIntent);
    }
}
