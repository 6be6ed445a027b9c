/*
 * These Robolectric tests cover the community part of the app: the paged question list and its
 * categories, question details and the question editor, the paged diary list with praises, diary
 * details and the diary editor. They run on a 360×1400 dp window. They find views by their visible
 * text, and they redraw the decor view while waiting, so pagers finish scrolling before anything
 * is looked up. `rows` strips a list's header and footer to count data rows, `tapFooter` loads the
 * next page, and `newest` reads the highest-id row the server stored. Each test checks both what
 * the screens show and what `server.store` holds, including what happens when a non-owner or a
 * signed-out user tries the same actions.
 */
package net.dortalix.peace.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static net.dortalix.peace.StartTour.click;
import static net.dortalix.peace.StartTour.intent;
import static net.dortalix.peace.StartTour.png;
import static net.dortalix.peace.StartTour.signIn;
import static net.dortalix.peace.StartTour.type;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sohu.cyan.android.sdk.api.CyanSdk;

import net.dortalix.peace.R;
import net.dortalix.peace.ServerTest;
import net.dortalix.peace.StartTour;
import net.dortalix.peace.base.StateException;
import net.dortalix.peace.business.DiaryBusiness;
import net.dortalix.peace.callback.ResponseCallback;
import net.dortalix.peace.common.AppKeys;
import net.dortalix.peace.entity.BaseReplyEntity;
import net.dortalix.peace.manager.LoginManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.server.ApiServer;

/** Community: the Q&A list, question detail and editor, the diary list, detail and editor. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class CommunityJobsTest extends ServerTest {
    /** The main screen on its community tab, page 0 (Q&A) or 1 (diaries), once the list has come. */
    private static Activity community(int page, String newest) {
        // The community tab is reached by tapping the text "消息" on the main screen.
        Activity main = StartTour.start(intent(MainFragmentActivity.class));
        click(text(main, "消息"));
        // Page 1 needs a further tap on the diary tab, while page 0 is the default.
        if (page == 1) {
            click(text(main, "喜友日记"));
        }
        // The returned view is unused. Waiting for the newest item's text is what marks the list
        // as loaded.
        text(main, newest);
        return main;
    }

    /** Lets pagers end their scroll (their scroller moves as they draw) and the main thread run. */
    private static void settle(Activity activity) {
        settle(activity.getWindow().getDecorView());
    }

    private static void settle(View root) {
        // Three rounds, each running half a second of main-thread work and then drawing, which
        // advances scrollers. The bitmap is at least 1×1, because createBitmap throws on a zero
        // width or height before layout.
        for (int i = 0; i < 3; i++) {
            StartTour.idle(500);
            root.draw(new Canvas(Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888)));
        }
    }

    /** The text view on screen with that text, once it is there. */
    private static TextView text(Activity activity, String shown) {
        // Settling inside the wait means each poll moves pagers along before searching again.
        StartTour.waitFor(() -> {
            settle(activity);
            return find(activity.getWindow().getDecorView(), shown) != null;
        });
        // The lookup is repeated to return the view that the wait only checked for.
        return find(activity.getWindow().getDecorView(), shown);
    }

    private static TextView find(View root, String shown) {
        for (TextView t : StartTour.texts(root)) {
            // contentEquals compares against any CharSequence, so styled text matches as long as
            // its characters equal `shown`. The first match in StartTour.texts order wins.
            if (shown.contentEquals(t.getText())) {
                return t;
            }
        }
        return null;
    }

    /** Taps the text in the dialog on top and lets it (a wheel's scroll too) settle. */
    private static void clickDialog(String shown) {
        // Only the topmost dialog is searched, and the assertion names the missing text on
        // failure.
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        TextView view = StartTour.find(root, shown);
        assertNotNull(shown, view);
        click(view);
        settle(root);
    }

    /** The list's rows (without its header and footer). */
    private static ListAdapter rows(Activity activity, int listId) {
        ListView list = activity.findViewById(listId);
        // The cast needs the list to carry its header or footer; the wrapped adapter holds only
        // the data rows.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    /** Taps the list's "查看更多" footer (load more). */
    private static void tapFooter(ListView list) {
        // The footer is the last adapter position. It is built through getView and its hint text
        // checked before the tap.
        View footer = list.getAdapter().getView(list.getCount() - 1, null, list);
        assertEquals("查看更多", ((TextView) footer.findViewById(R.id.xlistview_footer_hint_textview)).getText().toString());
        footer.performClick();
        StartTour.idle(0);
    }

    /** Taps the photo slot, hands the screen the album's answer and waits for the upload. */
    private static void pickPhotos(Activity editor, int slot, String count, String... paths) {
        click(editor.findViewById(slot));
        // `count` is the counter text the editor shows once uploads finish, for example " 1/1 ".
        StartTour.pickPhotos(editor, () -> StartTour.text(editor, R.id.tv_pic_count).contains(count), paths);
    }

    /**
     * Returns the row with the largest numeric id, or null for an empty table. Ids are compared as
     * longs, not as strings.
     */
    private JsonObject newest(String table, String idKey) {
        JsonObject last = null;
        for (JsonObject row : server.store.table(table)) {
            if (last == null || row.get(idKey).getAsLong() > last.get(idKey).getAsLong()) {
                last = row;
            }
        }
        return last;
    }

    @Test
    public void questionsListInPagesByCategoryAndAnswerCountsRefreshOnReturn() {
        Activity main = community(0, "孕期能做美甲吗？");
        // The first page holds 20 rows, and the footer loads 5 more.
        assertEquals(20, rows(main, R.id.xlv_help).getCount());
        ListView list = main.findViewById(R.id.xlv_help);
        tapFooter(list);
        StartTour.waitFor(() -> rows(main, R.id.xlv_help).getCount() == 25);

        click(text(main, "美发"));
        // The category screen is built through an ActivityController, so the test can later pause,
        // stop and restart it.
        ActivityController<QuestionChildActivity> child = Robolectric.buildActivity(QuestionChildActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        Activity hair = child.get();
        text(hair, "漂过的头发还能烫吗？");
        System.out.println("screen " + StartTour.screen(hair));
        // The category list holds only its own 13 questions. A question from another category must
        // not appear.
        assertEquals(13, rows(hair, R.id.xlv_help).getCount());
        assertNull(find(hair.getWindow().getDecorView(), "孕期能做美甲吗？"));

        // The title's grandparent is the clickable row.
        click((View) text(hair, "漂过的头发还能烫吗？").getParent().getParent());
        Intent opened = shadowOf(hair).getNextStartedActivity();
        assertEquals(QuestionDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("23", opened.getStringExtra(AppKeys.IntentExtras.showQuestionId));
        // someone answers while the detail is open
        child.pause().stop();
        try {
            // The answer is posted through the comment SDK while the list is stopped. Any
            // exception it throws fails the test as an AssertionError.
            CyanSdk.getInstance(hair).submitComment(60023, "先做护理再烫", 0, null, 42, 0f, "metadata", null);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        // Restarting the list makes it refresh, so the question's answer count reads "1个回答".
        child.restart().resume();
        text(hair, "1个回答");
    }

    @Test
    public void questionDetailOffersItsOwnerTheUpdateOnly() {
        signIn(2);
        // User 2 owns question 1, so the owner menu button becomes visible once the detail loads.
        Activity detail = StartTour.start(intent(QuestionDetailActivity.class).putExtra(AppKeys.IntentExtras.showQuestionId, "1"));
        View remark = detail.findViewById(R.id.iv_remark);
        StartTour.waitFor(() -> remark.getVisibility() == View.VISIBLE);
        click(detail.findViewById(R.id.iv_share));
        android.widget.PopupWindow share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(String.valueOf(share), share instanceof net.dortalix.peace.ui.view.SharePopup && share.isShowing());
        share.dismiss();
        click(remark);
        // Picking the update entry opens the editor for the same question and finishes the detail.
        clickDialog("更新改问答");
        Intent edit = shadowOf(detail).getNextStartedActivity();
        assertEquals(EditHelpActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("1", edit.getStringExtra(AppKeys.IntentExtras.showQuestionId));
        assertTrue(detail.isFinishing());

        signIn(1);
        Activity other = StartTour.start(intent(QuestionDetailActivity.class).putExtra(AppKeys.IntentExtras.showQuestionId, "1"));
        // For user 1, who is not the owner, the menu button stays gone.
        StartTour.waitFor(() -> other.findViewById(R.id.iv_remark).getVisibility() == View.GONE);
    }

    @Test
    public void askAQuestionWithAPhotoThenUpdateIt() {
        signIn(1);
        Activity main = community(0, "孕期能做美甲吗？");
        click(text(main, "发布"));
        Activity editor = StartTour.follow(main);
        assertTrue(editor instanceof EditHelpActivity);
        click(editor.findViewById(R.id.tv_help_type));
        StartTour.idle(0);
        // A category is chosen on the wheel and then confirmed.
        clickDialog("美甲");
        clickDialog("确定");
        type(editor, R.id.et_title, "甲面起翘怎么补？");
        type(editor, R.id.et_help_description, "做完三天就翘了一个角");
        // The counter shows 8 of 18, matching the eight characters of the title just typed.
        text(editor, " 8/18 ");
        pickPhotos(editor, R.id.iv_pic1, " 1/1 ", png("nail.png"));
        click(editor.findViewById(R.id.ok));
        StartTour.waitFor(() -> ShadowToast.showedToast("求助发布成功，等待喜友解答吧"));
        JsonObject asked = newest("questions", "question_id");
        // The chosen 美甲 category is stored as "nail".
        assertEquals("nail", asked.get("category").getAsString());
        assertEquals("甲面起翘怎么补？", asked.get("subject").getAsString());
        assertTrue(asked.getAsJsonArray("photos").get(0).getAsString().startsWith(ApiServer.url("oss/")));
        Intent back = shadowOf(editor).getNextStartedActivity();
        // After publishing, the editor returns to main tab 2, child page 0, where the new question
        // is listed.
        assertEquals("2", back.getStringExtra(AppKeys.IntentExtras.mainhomeIndex));
        assertEquals("0", back.getStringExtra(AppKeys.IntentExtras.mainhomeIndexChild));
        Activity home = StartTour.start(back);
        text(home, "甲面起翘怎么补？");

        String id = asked.get("question_id").getAsString();
        Activity update = StartTour.start(intent(EditHelpActivity.class).putExtra(AppKeys.IntentExtras.showQuestionId, id));
        // In update mode the editor reloads the category and title before the title is edited.
        text(update, "美甲");
        StartTour.waitFor(() -> "甲面起翘怎么补？".equals(((EditText) update.findViewById(R.id.et_title)).getText().toString()));
        type(update, R.id.et_title, "甲面起翘还能补吗？");
        click(update.findViewById(R.id.ok));
        StartTour.waitFor(() -> "甲面起翘还能补吗？".equals(server.store.find("questions", "question_id", id).get("subject").getAsString()));
        // Updating only the title keeps the one stored photo.
        assertEquals(1, server.store.find("questions", "question_id", id).getAsJsonArray("photos").size());
    }

    @Test
    public void askingNeedsALoginATypeAndATitle() {
        signIn(1);
        // The row count is taken first, so the end check can show that none of the refused
        // attempts stored a question.
        int before = server.store.table("questions").size();
        Activity editor = StartTour.start(intent(EditHelpActivity.class));
        type(editor, R.id.et_help_description, "没有标题的问题");
        click(editor.findViewById(R.id.ok));
        // The category is checked before the title, so this toast comes first even though the
        // title is also empty.
        assertEquals("问题分类还没选中哦", ShadowToast.getTextOfLatestToast());
        click(editor.findViewById(R.id.tv_help_type));
        StartTour.idle(0);
        clickDialog("美容");
        clickDialog("确定");
        click(editor.findViewById(R.id.ok));
        assertEquals("求助标题还没填写呢", ShadowToast.getTextOfLatestToast());
        // The idle gives any stray request time to reach the server before the count is compared.
        StartTour.idle(500);
        assertEquals(before, server.store.table("questions").size());

        // another user cannot take over a question
        signIn(2);
        Activity other = StartTour.start(intent(EditHelpActivity.class).putExtra(AppKeys.IntentExtras.showQuestionId, "2"));
        click(other.findViewById(R.id.tv_help_type));
        StartTour.idle(0);
        // Confirms the wheel's default category, so the save gets past the category check.
        clickDialog("确定");
        type(other, R.id.et_title, "改别人的问题");
        type(other, R.id.et_help_description, "不该成功");
        click(other.findViewById(R.id.ok));
        // The server refuses the update, and the stored subject stays unchanged.
        StartTour.waitFor(() -> "只能修改自己的问答".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("烫完卷发多久可以洗头？", server.store.find("questions", "question_id", 2).get("subject").getAsString());

        // Clearing the token signs the user out. The editor then finishes and starts the login
        // screen.
        LoginManager.getInstance().setToken(null);
        Activity guest = StartTour.start(intent(EditHelpActivity.class));
        assertTrue(guest.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(guest).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void diaryListShowsSharedDiariesInPagesAndPraises() {
        signIn(1);
        Activity main = community(1, "周末去做了头皮护理，轻松多了。");
        assertEquals(20, rows(main, R.id.xlv_diary).getCount());
        ListView list = main.findViewById(R.id.xlv_diary);
        tapFooter(list);
        // The footer adds one more row, 21 in all. None of them may be diary 104 or 111, which are
        // private.
        StartTour.waitFor(() -> rows(main, R.id.xlv_diary).getCount() == 21);
        for (int i = 0; i < 21; i++) {
            // Each row item is turned into a JSON tree through Gson to read its diary_id.
            int id = new Gson().toJsonTree(rows(main, R.id.xlv_diary).getItem(i)).getAsJsonObject().get("diary_id").getAsInt();
            assertTrue("private diary listed", id != 104 && id != 111);
        }
        // findViewById returns the first star in the tree, which belongs to diary 123, the newest
        // row.
        TextView star = main.findViewById(R.id.tv_star_number);
        assertEquals("0", star.getText().toString());
        // One tap adds a praise row and selects the star. A second tap removes it again.
        click(star);
        StartTour.waitFor(() -> "1".equals(star.getText().toString()));
        assertTrue(star.isSelected());
        assertEquals(1, server.store.where("praises", "id", 123).size());
        click(star);
        StartTour.waitFor(() -> "0".equals(star.getText().toString()));
        assertEquals(0, server.store.where("praises", "id", 123).size());

        // The message's parent is the clickable row, which opens diary 123's detail.
        click((View) text(main, "周末去做了头皮护理，轻松多了。").getParent());
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(DiaryDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("123", opened.getStringExtra(AppKeys.IntentExtras.showDiaryId));
    }

    @Test
    public void diaryDetailLetsItsOwnerUpdateOrDeleteAndNoOneElse() {
        signIn(2);
        // User 2 does not own diary 102, so the owner menu button stays gone.
        Activity other = StartTour.start(intent(DiaryDetailActivity.class).putExtra(AppKeys.IntentExtras.showDiaryId, "102"));
        StartTour.waitFor(() -> other.findViewById(R.id.iv_remark).getVisibility() == View.GONE);
        String[] refused = new String[1];
        // The business call goes straight to the server, so the refusal is checked without the UI.
        // The one-element array lets the callback hand back its outcome.
        new DiaryBusiness().deleteDiary(102, new ResponseCallback<BaseReplyEntity>() {
            @Override
            public void onSuccess(BaseReplyEntity result) {
                refused[0] = "deleted";
            }

            @Override
            public void onFailure(StateException e) {
                refused[0] = e.getMessage();
            }
        });
        StartTour.waitFor(() -> refused[0] != null);
        assertEquals("只能删除自己的日记", refused[0]);
        // The editor refuses a diary of another user and finishes itself.
        Activity editor = StartTour.start(intent(EditDiaryActivity.class).putExtra(AppKeys.IntentExtras.showDiaryId, "102"));
        StartTour.waitFor(editor::isFinishing);
        assertEquals("只能修改自己的日记", ShadowToast.getTextOfLatestToast());
        // Diary 104 is private, so the detail shows "该日记未公开" to anyone else.
        StartTour.start(intent(DiaryDetailActivity.class).putExtra(AppKeys.IntentExtras.showDiaryId, "104"));
        StartTour.waitFor(() -> ShadowToast.showedToast("该日记未公开"));

        // As user 1, the owner, the menu offers to update or delete the diary.
        signIn(1);
        Activity detail = StartTour.start(intent(DiaryDetailActivity.class).putExtra(AppKeys.IntentExtras.showDiaryId, "102"));
        View remark = detail.findViewById(R.id.iv_remark);
        StartTour.waitFor(() -> remark.getVisibility() == View.VISIBLE);
        click(remark);
        clickDialog("更新本日记");
        Intent edit = shadowOf(detail).getNextStartedActivity();
        assertEquals(EditDiaryActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("102", edit.getStringExtra(AppKeys.IntentExtras.showDiaryId));

        // A fresh detail is started, because the previous one handed off to the editor.
        Activity again = StartTour.start(intent(DiaryDetailActivity.class).putExtra(AppKeys.IntentExtras.showDiaryId, "102"));
        StartTour.waitFor(() -> again.findViewById(R.id.iv_remark).getVisibility() == View.VISIBLE);
        click(again.findViewById(R.id.iv_remark));
        clickDialog("删除本日记");
        // Deleting needs a second confirmation. Afterwards the detail finishes and the server row
        // is gone.
        clickDialog("确认删除");
        StartTour.waitFor(again::isFinishing);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertNull(server.store.find("diaries", "diary_id", 102));
    }

    @Test
    public void writeASharedDiaryAPrivateOneAndEditIt() {
        signIn(1);
        Activity main = community(1, "周末去做了头皮护理，轻松多了。");
        click(text(main, "发布"));
        Activity editor = StartTour.follow(main);
        assertTrue(editor instanceof EditDiaryActivity);
        type(editor, R.id.et_diary_description, "今天剪了齐耳短发");
        click(editor.findViewById(R.id.ok));
        // A diary needs at least one photo before it can be published.
        assertEquals("日记照片还没上传哦", ShadowToast.getTextOfLatestToast());
        // Two photos give the counter " 2/3 ", and both are stored.
        pickPhotos(editor, R.id.iv_pic1, " 2/3 ", png("d1.png"), png("d2.png"));
        click(editor.findViewById(R.id.ok));
        StartTour.waitFor(() -> ShadowToast.showedToast("日记发布成功，马上看看吧"));
        JsonObject shared = newest("diaries", "diary_id");
        // Diaries are shared by default, and the editor returns to main page child 1, the diary
        // list.
        assertEquals("Y", shared.get("is_open").getAsString());
        assertEquals(2, shared.getAsJsonArray("photos").size());
        Intent back = shadowOf(editor).getNextStartedActivity();
        assertEquals("1", back.getStringExtra(AppKeys.IntentExtras.mainhomeIndexChild));
        Activity home = StartTour.start(back);
        text(home, "今天剪了齐耳短发");

        Activity secret = StartTour.start(intent(EditDiaryActivity.class));
        type(secret, R.id.et_diary_description, "只给自己看的日记");
        pickPhotos(secret, R.id.iv_pic1, " 1/3 ", png("d3.png"));
        // Tapping the share toggle turns sharing off, so the diary is saved with is_open "N". The
        // editor then opens its detail instead of the list.
        click(secret.findViewById(R.id.tv_share_to_happy_community));
        click(secret.findViewById(R.id.ok));
        StartTour.waitFor(secret::isFinishing);
        JsonObject kept = newest("diaries", "diary_id");
        assertEquals("N", kept.get("is_open").getAsString());
        Intent detail = shadowOf(secret).getNextStartedActivity();
        assertEquals(DiaryDetailActivity.class.getName(), detail.getComponent().getClassName());
        String id = kept.get("diary_id").getAsString();
        assertEquals(id, detail.getStringExtra(AppKeys.IntentExtras.showDiaryId));

        Activity edit = StartTour.start(intent(EditDiaryActivity.class).putExtra(AppKeys.IntentExtras.showDiaryId, id));
        // The counter showing " 1/3 " marks the saved diary as loaded into the editor.
        text(edit, " 1/3 ");
        // The share toggle reloads as unselected, matching the stored "N".
        assertFalse(edit.findViewById(R.id.tv_share_to_happy_community).isSelected());
        type(edit, R.id.et_diary_description, "只给自己看的日记，补一句");
        click(edit.findViewById(R.id.ok));
        StartTour.waitFor(edit::isFinishing);
        assertEquals("只给自己看的日记，补一句", server.store.find("diaries", "diary_id", id).get("message").getAsString());
        // After the edit, the editor opens the same diary's detail again.
        assertEquals(id, shadowOf(edit).getNextStartedActivity().getStringExtra(AppKeys.IntentExtras.showDiaryId));
    }
}
